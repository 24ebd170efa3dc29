/*
 * Shows a centred privacy-consent dialog, sized to its content, that neither an outside touch nor
 * the back key can close. It displays the "content" argument as its text. Refusing ends the app
 * process. Agreeing stores "GrantPrivicy" = "1" in ACache, cancels the dialog and calls the
 * listener given to setOnDismissListener. Tapping the text opens the policy page in a viewer
 * through ACTION_VIEW.
 */
package com.cylanex.yihuiwang.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.main.MainApplication;
import com.cylanex.yihuiwang.util.ACache;
import com.cylanex.yihuiwang.util.MyLog;

public class PrivicyFragment extends DialogFragment {

    private Context context;
    private Dialog dialog;
    private LayoutInflater inflater;
    private View view;

    private TextView tv_refuse;
    private TextView tv_agree;
    private TextView tv_des1;
    private TextView tv_title;

    private String TAG = PrivicyFragment.class.getSimpleName();

    /**
     * Called only on the agree path, never on refuse. It must be set before the user can agree.
     */
    private DialogInterface.OnDismissListener mPrivicyListener;

    public PrivicyFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The text passed here is shown as the dialog body; the title always comes from string
     * resources.
     */
    public static PrivicyFragment getInstance(String content) {
        PrivicyFragment fg = new PrivicyFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) context = getActivity();
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.fragment_privicy, null);

        tv_refuse = view.findViewById(R.id.tv_refuse);
        tv_agree = view.findViewById(R.id.tv_agree);
        tv_title = view.findViewById(R.id.tv_title);
        tv_des1 = view.findViewById(R.id.tv_des1);

        // 必须在setContentView之前调用
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both settings are needed: the dialog flag blocks outside touches, and the fragment's
        // cancelable flag also blocks the back key.
        dialog.setCanceledOnTouchOutside(false);
        this.setCancelable(false);//不能通过点击外部或返回键关闭
        dialog.setContentView(view);

        Bundle bundle = getArguments();

        if (bundle != null) {
            String content = bundle.getString("content");
            tv_title.setText(getActivity().getResources().getString(R.string.privicy));
            tv_des1.setText(content);
        }

        tv_refuse.setOnClickListener(onClickListener);
        tv_agree.setOnClickListener(onClickListener);
        tv_des1.setOnClickListener(onClickListener);


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置窗口高度为包裹内容
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_refuse:
                    // Refusing leaves no way to continue, so the process is ended instead of just
                    // closing the dialog.
                    MainApplication.getInstance().killAppProcess();
                    break;
                case R.id.tv_agree:
                    ACache aCache = ACache.get();
                    // The consent flag is stored before the dialog closes, so it is already saved
                    // by the time the listener runs.
                    aCache.put("GrantPrivicy", "1");
                    dialog.cancel();
                    // The listener receives this dialog even though it has already been cancelled.
                    mPrivicyListener.onDismiss(dialog);
                    break;
                case R.id.tv_des1:
                    privicy();
                    break;
            }

        }
    };

    /**
     * 设置监听器
     *
     * @param listener 同意隐私协议后回调的DialogInterface.OnDismissListener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mPrivicyListener = listener;
    }

    /**
     * Any exception from starting the viewer, such as no app handling the intent, is printed, and
     * the dialog stays open.
     */
    public void privicy() {
        try {
            Uri uri = Uri.parse("http://www.conference-host.example/usePrivacy.html"); //指定网址
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);  //指定Action
            intent.setData(uri);  //设置Uri
            getActivity().startActivity(intent);  //启动Activity
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Adds the fragment with commitAllowingStateLoss, so it can show even after state is saved. An
     * IllegalStateException is logged through MyLog instead of being thrown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            MyLog.d(TAG, "Exception", e.getMessage());
        }
    }


}
