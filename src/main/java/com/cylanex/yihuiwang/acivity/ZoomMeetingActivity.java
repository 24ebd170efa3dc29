/*
 * Runs the in-meeting screen on top of the meeting SDK's MeetingActivity, keeping the screen on,
 * hiding the system bars and routing audio to the earpiece. Question events posted on EventBus for
 * the current room reveal an admin panel and queue an admin URL and a user URL, and tapping the
 * panel opens the latest one in a web dialog chosen by host status. Host-change callbacks track
 * whether this user is host, and becoming host starts a live stream from cached meeting data.
 * onCreate registers with EventBus and the in-meeting service and loads the cached InMeetingData;
 * onDestroy clears that cache, unregisters, stops the stream and listener, and stops TCService,
 * which onMeetingConnected starts.
 */
package com.cylanex.yihuiwang.acivity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.bean.InMeetingData;
import com.cylanex.yihuiwang.bean.MeetingData;
import com.cylanex.yihuiwang.bean.QuestionBean;
import com.cylanex.yihuiwang.fragment.MeetingWebFragment;
import com.cylanex.yihuiwang.main.MainApplication;
import com.cylanex.yihuiwang.service.TCService;
import com.cylanex.yihuiwang.util.ACache;
import com.cylanex.yihuiwang.util.MyLog;
import com.cylanex.yihuiwang.util.StrEncode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.ZoomSDK;

public class ZoomMeetingActivity extends MeetingActivity implements View.OnSystemUiVisibilityChangeListener, InMeetingServiceListener {

    /**
     * Static, so shared by every instance: the time in milliseconds of the last click isFastClick
     * accepted, starting at 0 so the first call returns false.
     */
    private static long lastClickTime;

    private String TAG = ZoomMeetingActivity.class.getSimpleName();
    private View meetingContent;
    private View tv_admin_panel;

    /**
     * Filled in pairs by receiveQuestion, so both lists always have the same length; chilkQuestion
     * reads only the last entry of one of them.
     */
    private List<String> adminList = new ArrayList<>();
    private List<String> userList = new ArrayList<>();

    /**
     * Loaded from ACache in onCreate; while it is null, receiveQuestion ignores every question.
     */
    private InMeetingData inMeetingData;
    /**
     * Set by onMeetingHostChanged; chilkQuestion uses it to pick both the URL list and the dialog
     * title.
     */
    boolean isAdmin = false;
    boolean isCoAdmin = false;
    private boolean barStatus = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_zoom_meeting;
    }

    @Override
    protected boolean isAlwaysFullScreen() {
        return false;
    }

    @Override
    protected boolean isSensorOrientationEnabled() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        hideSystemUI();
        //保持屏幕唤醒
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initListener();
        // Must be loaded before any question can be matched, because receiveQuestion compares room
        // ids against this object.
        inMeetingData = (InMeetingData) ACache.get(this).getAsObject("InMeetingData");

        initView();

        useEarpiece();

        // Shows and logs the 720p setting, turns it on if it is off, then shows and logs it again
        // so the before and after values can be compared.
        Toast.makeText(this, "" + ZoomSDK.getInstance().getMeetingSettingsHelper().is720PEnabled(), Toast.LENGTH_LONG).show();

        MyLog.e(TAG, "is720PEnabled", "" + ZoomSDK.getInstance().getMeetingSettingsHelper().is720PEnabled());

        if (!ZoomSDK.getInstance().getMeetingSettingsHelper().is720PEnabled()){
            ZoomSDK.getInstance().getMeetingSettingsHelper().enable720p(true);
        }

        MyLog.e(TAG, "is720PEnabled", "" + ZoomSDK.getInstance().getMeetingSettingsHelper().is720PEnabled());
        Toast.makeText(this, "" + ZoomSDK.getInstance().getMeetingSettingsHelper().is720PEnabled(), Toast.LENGTH_LONG).show();
    }

    /**
     * 获取所有的子视图
     * @param view
     * @return
     */
    private  List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();
        // Walks the tree depth-first, adding each child and then its descendants, and leaves out
        // the root itself; for a root holding A (which holds A1) and B, the result is [A, A1, B].
        // A null view or a non-group view gives an empty list.
        if (view!=null &&view instanceof  ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for(int i=0;i<vp.getChildCount();i++){
                View child = vp.getChildAt(i);
                allchildren.add(child);
                allchildren.addAll(getAllChildViews(child));
            }
        }
        return allchildren;
    }

    private void startMyService() {
        // Started from onMeetingConnected and stopped in onDestroy through stopMyService.
        Intent intent = new Intent(this, TCService.class);
        startService(intent);
    }

    private void stopMyService() {
        Intent intent = new Intent(this, TCService.class);
        stopService(intent);
    }

    /**
     * Runs on the main thread so it can change the panel's visibility directly; any exception, for
     * example from a missing room id, is caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQuestion(QuestionBean questionBean) {
        try {
            if (questionBean.getQuestionid() != null && inMeetingData != null) {

                // Both room ids go through StrEncode.formatMeetingId before comparing, so two
                // spellings of the same room id match.
                if (StrEncode.formatMeetingId(questionBean.getRoomid()).equals(StrEncode.formatMeetingId(inMeetingData.getRoomId()))) {
                    //管理员提问
                    tv_admin_panel.setVisibility(View.VISIBLE);

                    // The admin URL is filled in with only the room id, while the user URL is
                    // filled in with the question id, the room id prefixed with "c", the member id
                    // and the name, in the order the string resources expect.
                    String adminUrl = String.format(getResources().getString(R.string.admin_question_url),
                            StrEncode.formatMeetingId(inMeetingData.getRoomId()));

                    String userUrl = String.format(getResources().getString(R.string.question_url),
                            questionBean.getQuestionid(),
                            "c" + StrEncode.formatMeetingId(questionBean.getRoomid()),
                            inMeetingData.getMemid(),
                            inMeetingData.getName());

                    adminList.add(adminUrl);
                    userList.add(userUrl);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Clearing the cached meeting data and the sticky QuestionBean keeps a later meeting
        // screen from picking up this room or its last question.
        ACache.get(this).remove("InMeetingData");
        MyLog.v(TAG, "onDestroy", "退出会议");
        EventBus.getDefault().removeStickyEvent(QuestionBean.class);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The live stream, the SDK listener and the question socket are stopped before the
        // activity is torn down.
        stopLive();
        stopListener();
        stopMyService();
        // The parent's teardown runs last, after every resource this class holds is released.
        super.onDestroy();
    }

    private void initListener() {
        ZoomSDK.getInstance().getInMeetingService().addListener(this);
    }

    private void stopListener() {
        ZoomSDK.getInstance().getInMeetingService().removeListener(this);
    }

    private void initView() {
        meetingContent = findViewById(R.id.meetingContent);
        tv_admin_panel = findViewById(R.id.tv_admin_panel);
        tv_admin_panel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMeetingHostChanged(long userId) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Only the user whose own id equals the new host id becomes admin and starts the live
        // stream.
        if (zoomSDK.getInMeetingService().getMyUserID() == userId) {
            isAdmin = true;
            startLive();
        } else {
            isAdmin = false;
        }

        //如果正有页面在弹出则销毁
        closeFragment();

        MyLog.v(TAG, "onMeetingHostChanged", String.valueOf(userId) + "--" + String.valueOf(zoomSDK.getInMeetingService().getMyUserID()));
    }

    @Override
    public void onMeetingCoHostChanged(long userId) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.getInMeetingService().getMyUserID() == userId) {
            isCoAdmin = true;
        } else {
            isCoAdmin = false;
        }
        MyLog.v(TAG, "onMeetingCoHostChanged", String.valueOf(userId) + "--" + String.valueOf(zoomSDK.getInMeetingService().getMyUserID()));
    }

    /**
     * 查看问题
     *
     * @param view
     */
    public void chilkQuestion(View view) {
        // Opens the newest question for the current role: the admin list and title for the host,
        // otherwise the user list and title.
        String question = isAdmin ? adminList.get(adminList.size() - 1) : userList.get(userList.size() - 1);

        webPanel(question, isAdmin ? getResources().getString(R.string.admin_question_title) : getResources().getString(R.string.client_question_title));
    }

    /**
     * 打开web
     *
     * @param url
     * @param title
     */
    public void webPanel(String url, String title) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // An existing dialog with the same tag is removed in the same transaction, so at most one
        // question page is shown at a time.
        Fragment cur = getFragmentManager().findFragmentByTag("InMeetingWeb");

        if (cur != null) {
            fragmentTransaction.remove(cur);
        }

        // Adding to the back stack lets the back key pop the dialog; show then commits the
        // transaction under the tag "InMeetingWeb".
        fragmentTransaction.addToBackStack(null);

        MeetingWebFragment meetingWebFragment = MeetingWebFragment.getInstance(url, title);
        meetingWebFragment.show(fragmentTransaction, "InMeetingWeb");
    }

    /**
     * 关闭弹框
     */
    private void closeFragment() {
        Fragment cur = getFragmentManager().findFragmentByTag("InMeetingWeb");
        if (cur != null) {
            ((DialogFragment) cur).dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 for both animations turns off the transition animation when the activity
        // resumes.
        this.overridePendingTransition(0, 0);
    }

    private void showStatusBar(boolean show) {
        // Stores the requested state and then applies the full-screen flags again.
        this.barStatus = show;
        hideSystemUI();
    }

    private void hideSystemUI() {
        View decorView = getWindow()
                .getDecorView();
        // Layout-stable full-screen flags keep the content from reflowing while the non-sticky
        // immersive flags hide both the status and navigation bars.
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOption);
        // Registering here means every visibility change goes through onSystemUiVisibilityChange,
        // which puts the bars away again.
        decorView.setOnSystemUiVisibilityChangeListener(this);
    }

    private void startLive() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Meeting data comes from ACache; if none is cached, no stream starts.
        MeetingData meetingData = (MeetingData) ACache.get(ZoomMeetingActivity.this).getAsObject("MeetingData");
        if (meetingData == null) {
            return;
        }
        int living = meetingData.getLiving();
        String liveurl = meetingData.getLiveurl();
        String livetoken = meetingData.getLivetoken();
        String playurl = meetingData.getPlayurl();

        //开启直播推流（需直播开启且地址、令牌、播放地址均不为空）
        if (living != 0 && !liveurl.equals("") &&
                !livetoken.equals("") &&
                !playurl.equals("")) {
            zoomSDK.getInMeetingService().getInMeetingLiveStreamController()
                    .startLiveStreamWithStreamingURL(liveurl, livetoken, playurl);
        }
    }

    private void stopLive() {
        // Called from onDestroy whether or not a stream was ever started.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        zoomSDK.getInMeetingService().getInMeetingLiveStreamController()
                .stopLiveStream();
    }

    /**
     * 防止连续点击
     */
    public synchronized static boolean isFastClick() {

        long clickTime = System.currentTimeMillis();
        // A click within 500 ms of the last accepted click counts as fast and does not move the
        // timestamp; with an accepted click at 1000, a click at 1300 returns true and one at 1600
        // returns false and becomes the new reference.
        if ((clickTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = clickTime;

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A second finger touching down flips barStatus and applies the full-screen flags again.
        if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            showStatusBar(!barStatus);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        View decorView = getWindow().getDecorView();
        int curVisibility = decorView.getSystemUiVisibility();
        // On versions after Honeycomb and before KitKat, the flags are set back to a fixed value
        // whenever they differ from it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (curVisibility != 8) {
                decorView.setSystemUiVisibility(8);

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, any other state is replaced with sticky immersive full screen
            // and a hidden navigation bar, a set without the layout flags used in hideSystemUI.
            if (curVisibility != (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * This and the other empty callbacks below are required by InMeetingServiceListener and do
     * nothing here.
     */
    @Override
    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

    }

    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

    }

    @Override
    public void onUserAudioStatusChanged(long l) {

    }

    @Override
    public void onHostAskUnmute() {
        // Hands the unmute request to MeetingActivity's own handling.
        super.onHostAskUnmute();
    }

    @Override
    public void onHostAskUnMute(long l) {

    }

    @Override
    public void onHostAskStartVideo(long l) {

    }

    @Override
    public void onUserAudioTypeChanged(long userId) {
        MyLog.v(TAG, "onUserAudioTypeChanged", String.valueOf(userId));
        // Audio routing is applied again after each audio type change, so the earpiece setting
        // from useEarpiece is put back.
        useEarpiece();
    }

    @Override
    public void onMyAudioSourceTypeChanged(int i) {

    }

    @Override
    public void onUserVideoStatusChanged(long l) {

    }

    @Override
    public void onMeetingActiveVideo(long l) {

    }

    @Override
    public void onSpotlightVideoChanged(boolean b) {

    }

    @Override
    public void onUserNetworkQualityChanged(long l) {

    }

    @Override
    public void onActiveSpeakerVideoUserChanged(long l) {

    }

    @Override
    public void onActiveVideoUserChanged(long l) {

    }

    @Override
    public void onSilentModeChanged(boolean b) {

    }

    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {

    }

    @Override
    public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onWebinarNeedRegister() {

    }

    @Override
    public void onMeetingFail(int i, int i1) {

    }

    @Override
    public void onMeetingLeaveComplete(long l) {

    }

    @Override
    public void onMeetingUserJoin(List<Long> list) {

    }

    @Override
    public void onMeetingUserLeave(List<Long> list) {

    }

    @Override
    public void onMeetingUserUpdated(long l) {

    }

    @Override
    protected void onMeetingConnected() {//会议已连接
        // Starts TCService once the meeting is connected and applies the earpiece routing again.
        startMyService();
        //关闭扬声器，使用听筒
        useEarpiece();
    }

    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

    }

    @Override
    public void onSinkAttendeeChatPriviledgeChanged(int i) {

    }

    @Override
    public void onSinkAllowAttendeeChatNotification(int i) {

    }

    @Override
    public void onMeetingSecureKeyNotification(byte[] bytes) {

    }


    private void useEarpiece() {
        // Takes the audio service from the application context, turns the speakerphone off and
        // sets communication mode; it is called from onCreate, onMeetingConnected and every
        // onUserAudioTypeChanged.
        AudioManager audioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

}
