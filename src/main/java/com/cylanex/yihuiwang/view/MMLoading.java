/*
 * Provides a loading dialog that dismisses itself after a timeout. Builder inflates the
 * dialog_loading layout, sets or hides its tip text, applies the cancel flags and creates the
 * dialog with a 10-second timer. The dialog's Handler then dismisses it and shows a timeout toast,
 * unless dismiss ran first and removed the pending message.
 */
package com.cylanex.yihuiwang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.main.MainApplication;

public class MMLoading extends Dialog {

    /**
     * Bound to the Looper of the constructing thread, so the dialog must be built on a thread that
     * has one, such as the main thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // -1 is the timeout message posted by setOutTime; returning false lets the Handler
                // also run its default handleMessage.
                case -1:
                    dismiss();
                    Toast.makeText( MainApplication.getInstance().getApplicationContext(), "超时", Toast.LENGTH_LONG ).show();
                    break;
            }
            return false;
        }
    });

    public MMLoading(Context context) {
        super(context);
    }

    public MMLoading(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        //上下文对象
        private Context context;
        //提示内容
        private  String message;
        //是否显示提示内容
        private boolean isShowMessage = true;
        //是否可以按返回键取消
        private boolean isCancelable = false;
        //是否可以点击外部取消
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * 创建Dialog
         * @return
         */
        public MMLoading create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            //得到加载view
            View view = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
            //构建自定义加载对话框
            MMLoading progressDialog = new MMLoading(context, R.style.MyDialogStyle);
            TextView tipTextView = view.findViewById(R.id.tipTextView);// 提示文字
            //显示提示文字则设置提示内容，否则隐藏
            if(isShowMessage ) {
                tipTextView.setText(message);
            } else {
                tipTextView.setVisibility(View.GONE);
            }
            //添加布局
            progressDialog.setContentView(view);
            //是否按返回键取消
            progressDialog.setCancelable(isCancelable);
            //是否点击外部取消
            progressDialog.setCanceledOnTouchOutside(isCancelOutside);
            // Only dialogs made through create get the timeout; the public constructors alone
            // never start it.
            progressDialog.setOutTime(10);
            return progressDialog;
        }
    }

    private void setOutTime(int time) {
        if(mHandler != null) {
            // The delay is in milliseconds, so 10 becomes 10000 ms.
            mHandler.sendEmptyMessageDelayed(-1, time * 1000);
        }
    }

    @Override
    public void dismiss() {
        // Clearing pending messages stops the timeout from firing after a normal dismiss. Nulling
        // the Handler makes later dismiss or setOutTime calls skip it, and the timeout's own
        // dismiss call also comes through here.
        if(mHandler!=null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.dismiss();
    }
}
