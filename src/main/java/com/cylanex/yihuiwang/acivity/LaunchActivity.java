/*
 * Splash screen with a skip countdown, shown only while the process-wide
 * MainApplication.isFirstLauncherFlag is set; otherwise it opens MainActivity and finishes at
 * once. Each onResume reads the cached privacy consent: if it isn't "1" the privacy dialog is
 * shown and the countdown starts when the dialog is dismissed, otherwise the countdown starts
 * straight away. The countdown runnable ticks once a second on the skip button, and both reaching
 * zero and a skip tap go through exitLauncher.
 */
package com.cylanex.yihuiwang.acivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.main.MainApplication;
import com.cylanex.yihuiwang.util.ACache;

public class LaunchActivity extends BaseActivity {

    private static final String TAG = LaunchActivity.class.getSimpleName();
    @BindView(R.id.launcher_main_img)
    ImageView mLauncherMainImg;
    @BindView(R.id.launcher_btn_skip)
    Button mLauncherBtnSkip;
    private final int SKIP_TIME = 3;
    private int mSkipFlag;

    public static final String privicyCacheKey = "GrantPrivicy";


    /**
     * With SKIP_TIME 3 the first run, posted without delay, drops the count to 2 and shows it, a
     * second later 1, and a second after that reaches 0 and exits, about two seconds in all;
     * removeCallbacks before postDelayed keeps a single pending tick.
     */
    private Runnable mSkipRunnable = new Runnable() {
        @Override
        public void run() {
            mSkipFlag--;
            if (mSkipFlag > 0) {
                mLauncherBtnSkip.setText(getString(R.string.launcher_skip, mSkipFlag));
                mLauncherBtnSkip.removeCallbacks(this);
                mLauncherBtnSkip.postDelayed(this, 1000);

            } else {
                exitLauncher();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the flag means any later creation in the same process skips the splash and goes
        // directly to MainActivity.
        if (MainApplication.isFirstLauncherFlag) {
            MainApplication.isFirstLauncherFlag = false;
            setContentView(R.layout.activity_launch);
            ButterKnife.bind(this);

            mSkipFlag = SKIP_TIME;
            mLauncherBtnSkip.setText(getString(R.string.launcher_skip, SKIP_TIME));
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        isShowPrivicy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The count left in mSkipFlag survives the pause, and the run posted on resume decrements
        // it immediately.
        mLauncherBtnSkip.removeCallbacks(mSkipRunnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void exitLauncher() {
        // Cancelling the pending tick first stops the runnable from calling exitLauncher a second
        // time after a skip tap.
        mLauncherBtnSkip.removeCallbacks(mSkipRunnable);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @OnClick(R.id.launcher_btn_skip)
    public void onViewClicked() {
        exitLauncher();
    }

    private void isShowPrivicy() {
        ACache aCache = ACache.get();
        String isShow = aCache.getAsString(privicyCacheKey);
        // Only the exact string "1" counts as consent; a missing key gives null and shows the
        // dialog.
        if (!"1".equals(isShow)) {
            showPrivicyDialog(mPrivicyListener);
        } else {
            mLauncherBtnSkip.post(mSkipRunnable);
        }
    }

    private DialogInterface.OnDismissListener mPrivicyListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mLauncherBtnSkip.post(mSkipRunnable);
        }
    };

}
