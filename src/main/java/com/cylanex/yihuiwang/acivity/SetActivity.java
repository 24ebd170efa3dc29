/*
 * Shows the installed versionName and the formatted room id of the last meeting started in
 * MainActivity, which it reads from the ACache entry "MeetingData". The other two views open the
 * privacy dialog and close the screen.
 */
package com.cylanex.yihuiwang.acivity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.bean.MeetingData;
import com.cylanex.yihuiwang.util.ACache;
import com.cylanex.yihuiwang.util.StrEncode;

/**
 * Settings: the app's version, the meeting id of the last started meeting and the privacy policy.
 */
public class SetActivity extends BaseActivity {

    @BindView(R.id.outsetting_version)
    TextView mVersion;
    @BindView(R.id.outsetting_meetingid)
    TextView mOutsettingMeetingid;
    @BindView(R.id.outsetting_refresh)
    TextView mOutsettingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);

        try {
            // If the package info can't be read, the version text stays as the layout set it.
            mVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MeetingData meetingData = (MeetingData) ACache.get(this).getAsObject("MeetingData");
        // Shows empty text when no meeting has been started yet or the entry can't be read.
        mOutsettingMeetingid.setText(meetingData == null ? "" : StrEncode.formatMeetingId(meetingData.getRoomId()));
    }

    @OnClick(R.id.outsetting_privicy)
    public void onPrivicy() {
        // The listener does nothing, so closing the dialog has no further effect.
        showPrivicyDialog(dialog -> {
        });
    }

    @OnClick(R.id.back_iv)
    public void onViewClicked() {
        finish();
    }
}
