/*
 * Shows a full-screen, bottom-anchored dialog before a meeting starts, with an editable display
 * name and a list of options, and then hands the create or join request back to the host through
 * NowMeetingInterface. The argument bundle carries the option list, a CreateBean or JoinBean, and
 * the start options; the first list item supplies the default name and is removed before the rest
 * feed the adapter. A text watcher sets isEdit and LastName. On close, an unedited name passes the
 * beans straight on. An edited one is first sent through MeetingModule, and MyNameIResultCallback
 * passes the beans on, renamed on success and unchanged on any failure, before dismissing. Option
 * switches write audio and video choices into startMeetingBean and cache it, and onDestroy always
 * calls preNone.
 */
package com.cylanex.yihuiwang.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.adapter.PreMeetingAdapter;
import com.cylanex.yihuiwang.bean.CreateBean;
import com.cylanex.yihuiwang.bean.JoinBean;
import com.cylanex.yihuiwang.bean.MeetingParam;
import com.cylanex.yihuiwang.bean.PreMeetingBean;
import com.cylanex.yihuiwang.bean.PreMeetingBeanList;
import com.cylanex.yihuiwang.bean.StartMeetingBean;
import com.cylanex.yihuiwang.callback.IResultCallback;
import com.cylanex.yihuiwang.callback.OnOneOffClickListener;
import com.cylanex.yihuiwang.module.MeetingModule;
import com.cylanex.yihuiwang.util.ACache;
import com.cylanex.yihuiwang.util.MyLog;
import com.cylanex.yihuiwang.util.SoftKeyboardUtil;
import com.cylanex.yihuiwang.util.StrEncode;
import com.cylanex.yihuiwang.view.GridItemDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the adapter's item listener itself, so row clicks and switch toggles land in itemClick
 * and itemSwitch below.
 */
public class PreMeetingFragment extends DialogFragment implements PreMeetingAdapter.PanelItemInterface {

    private Context context;
    private Dialog dialog;
    private LayoutInflater inflater;
    private View view;

    private RecyclerView recyclerView;
    private TextView tv_leave;
    private TextView tv_set_title;
    private TextView tv_name;
    private TextView mBtnClose;


    private PreMeetingAdapter preMeetingAdapter;
    /**
     * Replaced in onCreateDialog by the list from the arguments, minus its first item.
     */
    private List<PreMeetingBean> preMeetingBeans = new ArrayList<>();
    private MeetingModule meetingModule;
    private String TAG = PreMeetingFragment.class.getSimpleName();
    private NowMeetingInterface nowMeetingInterface;

    /**
     * Only one of createBean and joinBean is expected to be used; every branch below checks
     * createBean first and ignores joinBean when both are set.
     */
    private StartMeetingBean startMeetingBean;
    private CreateBean createBean;
    private JoinBean joinBean;
    /**
     * Holds the latest typed name, but only when it differs from the default; it is read only
     * while isEdit is true.
     */
    private String LastName;
    private String DefaultName;
    /**
     * Views passed to SoftKeyboardUtil.hideSoftKeyboard when the panel closes after an edit.
     */
    private List<View> list = new LinkedList<>();
    private boolean isEdit = false;

    /**
     * The host gets a done call with the beans to use, or preNone when the fragment is destroyed.
     */
    public interface NowMeetingInterface {
        void preCreateMeetingDone(CreateBean createBean, StartMeetingBean startMeetingBean);

        void preJoinMeetingDone(JoinBean joinBean, StartMeetingBean startMeetingBean);

        void preNone();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The bundle keys here must match the ones read back in onCreateDialog; the start options
     * travel under "Opts".
     */
    public static PreMeetingFragment getInstance(CreateBean createBean, JoinBean joinBean, PreMeetingBeanList preMeetingBeans, StartMeetingBean startMeetingBean) {
        PreMeetingFragment preMeetingFragment = new PreMeetingFragment();
        Bundle args = new Bundle();
        args.putSerializable("preMeetingBean", preMeetingBeans);
        args.putSerializable("CreateBean", createBean);
        args.putSerializable("JoinBean", joinBean);
        args.putSerializable("Opts", startMeetingBean);
        preMeetingFragment.setArguments(args);
        return preMeetingFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the host activity when onAttach has not stored a context yet.
        if (context == null) context = getActivity();
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.pre_meeting_view, null);

        meetingModule = new MeetingModule(getActivity());
        mBtnClose = view.findViewById(R.id.panel_close_tv);
        tv_set_title = view.findViewById(R.id.tv_set_title);
        recyclerView = view.findViewById(R.id.panel_rv);
        tv_leave = view.findViewById(R.id.tv_leave);
        tv_leave.setOnClickListener(onOneOffClickListener);
        tv_name = view.findViewById(R.id.tv_name);

        list.add(tv_name);

        //设置布局管理器
        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        //添加分隔线
        GridItemDecoration gridItemDecoration = new GridItemDecoration(context, GridItemDecoration.VERTICAL);
        gridItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.panel_space));
        recyclerView.addItemDecoration(gridItemDecoration);

        // 必须在setContentView之前调用
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        dialog.setContentView(view);


        Bundle bundle = getArguments();
        if (bundle != null) {
            PreMeetingBeanList list = (PreMeetingBeanList) bundle.getSerializable("preMeetingBean");
            preMeetingBeans = list.getPanelBeans();
            createBean = (CreateBean) bundle.getSerializable("CreateBean");
            joinBean = (JoinBean) bundle.getSerializable("JoinBean");
            startMeetingBean = (StartMeetingBean) bundle.getSerializable("Opts");
            // Item 0 carries the default name. For example, with items [name, mute, video], the
            // text field shows item 0's param and the adapter gets [mute, video] after remove(0).
            // setText runs before the watcher is added, so filling in the default does not mark
            // the name as edited.
            DefaultName = preMeetingBeans.get(0) != null ? preMeetingBeans.get(0).getParam() : "";
            tv_name.setText(DefaultName);
            tv_name.addTextChangedListener(new MyTextWatcher(MeetingParam.ENTER_INPUT, DefaultName));
            // Must come after the default name is read and before the adapter is built, or the
            // name row would also appear in the option list.
            preMeetingBeans.remove(0);
            preMeetingAdapter = new PreMeetingAdapter(context, preMeetingBeans);
            preMeetingAdapter.setPanelItemInterface(this);
            recyclerView.setAdapter(preMeetingAdapter);
        }
        mBtnClose.setOnClickListener(onOneOffClickListener);
        // ADJUST_PAN shifts the window so the name field stays visible above the soft keyboard.
        // The width and height settings make the bottom-anchored dialog cover the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        return dialog;
    }

    /**
     * Passes the beans on with their original names when the rename request fails. If both beans
     * are null, nothing is called.
     */
    private void noChangeMeeting() {
        if (createBean != null) {
            nowMeetingInterface.preCreateMeetingDone(createBean, startMeetingBean);
        } else if (joinBean != null) {
            nowMeetingInterface.preJoinMeetingDone(joinBean, startMeetingBean);
        }
    }

    public void setNowMeetingInterface(NowMeetingInterface nowMeetingInterface) {
        this.nowMeetingInterface = nowMeetingInterface;
    }

    OnOneOffClickListener onOneOffClickListener = new OnOneOffClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.panel_close_tv:

                    // An edited name goes through the server first. The dialog stays open here and
                    // is dismissed by MyNameIResultCallback once the reply comes in.
                    if (isEdit) {
                        if (createBean != null) {
                            // The meeting id is formatted with StrEncode.formatMeetingId before it
                            // is sent along with the new name.
                            meetingModule.getNewNameBeforeMeeting(new MyNameIResultCallback(createBean, null, startMeetingBean, LastName), StrEncode.formatMeetingId(createBean.getMeetingid()), LastName);

                        } else if (joinBean != null) {
                            meetingModule.getNewNameBeforeMeeting(new MyNameIResultCallback(null, joinBean, startMeetingBean, LastName), StrEncode.formatMeetingId(joinBean.getMeetingId()), LastName);
                        }

                        // Dropping focus from the button and the name field, then hiding the
                        // keyboard, stops further typing while the request is pending.
                        PreMeetingFragment.this.mBtnClose.setFocusable(false);
                        PreMeetingFragment.this.tv_name.setFocusable(false);
                        SoftKeyboardUtil.hideSoftKeyboard(getActivity(), list);
                    } else {
                        // No edit: the unchanged beans go to the host at once and the panel
                        // closes.
                        if (createBean != null) {
                            nowMeetingInterface.preCreateMeetingDone(createBean, startMeetingBean);
                        } else if (joinBean != null) {
                            nowMeetingInterface.preJoinMeetingDone(joinBean, startMeetingBean);
                        }
                        dialog.dismiss();
                    }
                    break;

                // Closes the panel without calling either done method.
                case R.id.tv_leave:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Holds its own references to the beans and name captured at click time, so typing after the
     * click does not change the name that gets applied.
     */
    private class MyNameIResultCallback implements IResultCallback {
        private CreateBean createBean;
        private JoinBean joinBean;
        private StartMeetingBean startMeetingBean;
        private String lastName;


        private MyNameIResultCallback(CreateBean createBean, JoinBean joinBean, StartMeetingBean startMeetingBean, String lastName) {
            this.createBean = createBean;
            this.joinBean = joinBean;
            this.startMeetingBean = startMeetingBean;
            this.lastName = lastName;
        }

        @Override
        public void onSuccess(Object result) {
            // The user left before the reply came: the fragment is gone and nothing goes on.
            if (getActivity() == null) return;
            if (createBean != null) {
                // The new name is written into the bean only after the server accepts it, so the
                // meeting starts under the confirmed name.
                createBean.setName(lastName);
                nowMeetingInterface.preCreateMeetingDone(createBean, startMeetingBean);
            } else if (joinBean != null) {
                joinBean.setName(lastName);
                nowMeetingInterface.preJoinMeetingDone(joinBean, startMeetingBean);
            }//进入会议
            Toast.makeText(PreMeetingFragment.this.getActivity(), getActivity().getResources().getString(R.string.name_edit_success), Toast.LENGTH_SHORT).show();
            showSnack(view, getActivity().getResources().getString(R.string.name_edit_success), true, Color.GREEN, Color.WHITE);
            // Stores a "refresh" flag of "1" in the cache after a successful rename.
            ACache.get(getActivity()).put("refresh", "1");
            dialog.dismiss();

        }

        @Override
        public void onTimeOut() {
            // On timeout, failure or extra error, the meeting still proceeds with the unchanged
            // beans, and the user sees a failure toast and a red snackbar.
            if (getActivity() == null) return;
            MyLog.v(TAG, "MyNameIResultCallback", "timeout");
            noChangeMeeting();
            Toast.makeText(PreMeetingFragment.this.getActivity(), getActivity().getResources().getString(R.string.name_edit_fail), Toast.LENGTH_SHORT).show();
            showSnack(view, getActivity().getResources().getString(R.string.name_edit_fail), true, Color.RED, Color.WHITE);
            dialog.dismiss();
        }

        @Override
        public void onFailure(String message) {
            if (getActivity() == null) return;

            MyLog.v(TAG, "MyNameIResultCallback", message);
            noChangeMeeting();
            Toast.makeText(PreMeetingFragment.this.getActivity(), getActivity().getResources().getString(R.string.name_edit_fail), Toast.LENGTH_SHORT).show();
            showSnack(view, getActivity().getResources().getString(R.string.name_edit_fail), true, Color.RED, Color.WHITE);
            dialog.dismiss();
        }

        @Override
        public void onExtraError(String message) {
            if (getActivity() == null) return;

            MyLog.v(TAG, "MyNameIResultCallback", message);
            noChangeMeeting();
            Toast.makeText(PreMeetingFragment.this.getActivity(), getActivity().getResources().getString(R.string.name_edit_fail), Toast.LENGTH_SHORT).show();
            showSnack(view, getActivity().getResources().getString(R.string.name_edit_fail), true, Color.RED, Color.WHITE);
            dialog.dismiss();

        }

        @Override
        public void doFinally(String requestUrl) {

        }
    }


    /**
     * Tracks whether the name field differs from the default it was created with, through isEdit
     * and LastName.
     */
    private class MyTextWatcher implements TextWatcher {
        private String defaultText;
        private MeetingParam meetingParam;

        public MyTextWatcher(MeetingParam meetingParam, String defaultText) {
            this.defaultText = defaultText;
            this.meetingParam = meetingParam;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Typing "Anna" over a default of "Ann" sets isEdit to true and LastName to "Anna".
            // Deleting back to "Ann" resets isEdit to false, and the stale LastName is then
            // ignored on close.
            if (defaultText.equals(s.toString())) {
                isEdit = false;
            } else {
                isEdit = true;
                LastName = s.toString();
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after a done callback, so the host receives preNone as
        // well.
        nowMeetingInterface.preNone();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ENTER_SECONG_LEVER rows react. They load the activity class by its name and pass the
     * row title as "name". If the class is not found, the stack trace is printed and the panel
     * stays open.
     */
    @Override
    public void itemClick(MeetingParam meetingParam, String className, String title) {

        switch (meetingParam) {

            case ENTER_SECONG_LEVER:
                try {
                    Class clsObj = Class.forName(className);
                    Intent intent = new Intent(context, clsObj);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("name", title);
                    startActivity(intent);
                    // The panel is cancelled only after the activity has been started.
                    dialog.cancel();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * A checked switch turns audio or video off, since the value goes into no_audio or no_video.
     * The whole bean is then cached under "Options" so the choice persists. Other params are
     * ignored.
     */
    @Override
    public void itemSwitch(MeetingParam meetingParam, boolean isChecked) {

        ACache aCache = ACache.get(getActivity());
        switch (meetingParam) {

            case ENTER_UNMUTE:
                startMeetingBean.setNo_audio(isChecked);
                aCache.put("Options", startMeetingBean);
                break;
            case ENTER_VIDEO:
                startMeetingBean.setNo_video(isChecked);
                aCache.put("Options", startMeetingBean);
                break;
        }
    }


    /**
     * isUp chooses a long duration over a short one; every caller in this class passes true.
     */
    public void showSnack(View view, String message, boolean isUp, int bgColor, int textColor) {

        Snackbar snackbar = null;
        if (isUp) {
            snackbar = Snackbar.make(view, message,
                    Snackbar.LENGTH_LONG);
        } else {
            snackbar = Snackbar.make(view, message,
                    Snackbar.LENGTH_SHORT);

        }

        snackbar.setText(message);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();//获取Snackbar的view
        snackbar.setTextColor(textColor);
        snackbarLayout.setBackgroundColor(bgColor);
        snackbar.show();
    }

}
