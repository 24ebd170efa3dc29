/*
 * Hosts the service's web page in a WebView and turns links that carry an "action" parameter into
 * native work. A join link goes through MeetingPresenter, whose reply returns in joinMeeting; a
 * start link carries its meeting data in the url. Both paths end in showPreMeeting, and the
 * PreMeetingFragment it opens calls back preCreateMeetingDone or preJoinMeetingDone, which start
 * or join through the Zoom SDK. A sign-in link asks WeChat for authorization, and the key
 * broadcast back reloads the home page; a pay link gets an order through PrePayModule and hands it
 * to WeChat pay. These paths share joinMeetingId and the ACache entries "MeetingData",
 * "InMeetingData", "Options" and "refresh".
 */
package com.cylanex.yihuiwang.acivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.bean.CreateBean;
import com.cylanex.yihuiwang.bean.InMeetingData;
import com.cylanex.yihuiwang.bean.JoinBean;
import com.cylanex.yihuiwang.bean.MeetingData;
import com.cylanex.yihuiwang.bean.MeetingParam;
import com.cylanex.yihuiwang.bean.PreMeetingBean;
import com.cylanex.yihuiwang.bean.PreMeetingBeanList;
import com.cylanex.yihuiwang.bean.StartMeetingBean;
import com.cylanex.yihuiwang.callback.IResultCallback;
import com.cylanex.yihuiwang.fragment.PreMeetingFragment;
import com.cylanex.yihuiwang.module.PrePayModule;
import com.cylanex.yihuiwang.presenter.MeetingPresenter;
import com.cylanex.yihuiwang.util.ACache;
import com.cylanex.yihuiwang.util.StrEncode;
import com.cylanex.yihuiwang.view.MeetingView;
import com.cylanex.yihuiwang.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;

/**
 * The service's web page; its links start and join meetings, sign in and pay through WeChat.
 */
public class MainActivity extends BaseActivity implements MeetingView, PreMeetingFragment.NowMeetingInterface {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The base for the plain home page and for the signed-in page, which adds "/?key=" and the
     * key.
     */
    public static final String HOME_URL = "https://www.service.example";
    @BindView(R.id.main)
    ConstraintLayout mMain;
    @BindView(R.id.tv_ad_title)
    TextView tv_title;
    @BindView(R.id.web_container)
    WebView mWebContainer;
    @BindView(R.id.rotate_header_web_view_frame)
    PtrClassicFrameLayout mWebViewLayout;

    private MeetingPresenter presenter;
    private PrePayModule prePayModule;
    /**
     * The meeting id of the last join link, for the JoinBean built from the server's reply.
     */
    private String joinMeetingId;

    /**
     * WeChat sign-in's key, broadcast by WXEntryActivity, opens the home page signed in.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the WebView can be used here
            // directly.
            mWebContainer.loadUrl(HOME_URL + "/?key=" + intent.getStringExtra("key"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The presenter stays attached until onDestroy detaches it, so its replies reach this
        // activity only while it lives.
        presenter = new MeetingPresenter(this);
        presenter.attachView(this);
        prePayModule = new PrePayModule(this);
        // Registered here and unregistered in onDestroy, so a sign-in key reaches only a living
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter(MeetingPresenter.BROAD_INTENT));

        // WebView has JavaScript and DOM storage off by default; both are turned on before the
        // first load.
        mWebContainer.getSettings().setJavaScriptEnabled(true);
        mWebContainer.getSettings().setDomStorageEnabled(true);
        mWebContainer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation passes through onPageAction; true stops the WebView from
                // loading the url itself.
                return onPageAction(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the pull-to-refresh indicator whenever a page finishes, whether a pull, a
                // reload or a link loaded it.
                mWebViewLayout.refreshComplete();
            }
        });
        mWebViewLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the current page, and onPageFinished closes the indicator.
                mWebContainer.reload();
            }
        });
        mWebContainer.loadUrl(HOME_URL);

        // The server's reply arrives in getUpgradeInfo(int, String) below.
        presenter.getUpgradeInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Made anew here, as WXEntryActivity and WXPayEntryActivity detach the one they used.
        WXEntryActivity.wx_api = WXAPIFactory.createWXAPI(this, "appid");
        ACache aCache = ACache.get(this);
        // A stored "refresh" of "1" asks for one reload on return; the entry is removed before the
        // reload, so it fires only once.
        if ("1".equals(aCache.getAsString("refresh"))) {
            aCache.remove("refresh");
            mWebContainer.reload();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, so no key can reach a destroyed WebView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Handles the page's links by their "action"; false lets the page load any other link.
     */
    private boolean onPageAction(String url) {
        // Any value other than the four actions below, including no action at all, falls to the
        // last branch, and the page loads the link normally.
        String action = StrEncode.getParam(url, "action");
        if ("join".equals(action)) {
            // Kept in a field because the presenter's reply does not carry it back; a second join
            // link before that reply replaces it.
            joinMeetingId = StrEncode.getParam(url, "meetingid");
            presenter.joinMeeting(joinMeetingId, StrEncode.getParam(url, "id"), StrEncode.getParam(url, "ownid"),
                    StrEncode.toURLDecoded(StrEncode.getParam(url, "name")));
        } else if ("start".equals(action)) {
            // Both name and data are URL-decoded, and data is read by Gson as MeetingData JSON.
            startMeeting(StrEncode.toURLDecoded(StrEncode.getParam(url, "name")),
                    new Gson().fromJson(StrEncode.toURLDecoded(StrEncode.getParam(url, "data")), MeetingData.class));
        } else if ("wxlogin".equals(action)) {
            // The "snsapi_userinfo" scope asks for access to the user's profile; the WeChat SDK
            // answers in WXEntryActivity, not here.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            WXEntryActivity.wx_api.sendReq(req);
        } else if ("pay".equals(action)) {
            // The link's values go on as they are; payCallback receives the server's order.
            prePayModule.sendPrePay(StrEncode.getParam(url, "start"), StrEncode.getParam(url, "ownid"),
                    StrEncode.getParam(url, "price"), StrEncode.getParam(url, "type"),
                    StrEncode.getParam(url, "out_trade_no"), payCallback);
        } else {
            // Returning false lets the WebView load the url as an ordinary page.
            return false;
        }
        return true;
    }

    private final IResultCallback payCallback = new IResultCallback() {
        @Override
        public void onSuccess(Object result) {
            try {
                // The reply must hold all seven order fields; a missing one throws JSONException,
                // which is reported through onFailure.
                JSONObject order = new JSONObject(result.toString());
                PayReq req = new PayReq();
                req.appId = order.getString("appid");
                req.partnerId = order.getString("partnerid");
                req.prepayId = order.getString("prepayid");
                req.packageValue = order.getString("package");
                req.nonceStr = order.getString("noncestr");
                req.timeStamp = order.getString("timestamp");
                req.sign = order.getString("sign");
                WXEntryActivity.wx_api.sendReq(req);
            } catch (Exception e) {
                onFailure(e.toString());
            }
        }

        @Override
        public void onFailure(String message) {
            // Posted to the UI thread, so the message shows whichever thread the module calls back
            // on.
            runOnUiThread(() -> showSystemInfo(message));
        }

        // Timeouts and extra errors of a payment request are dropped without a message.
        @Override
        public void onTimeOut() {
        }

        @Override
        public void onExtraError(String message) {
        }

        @Override
        public void doFinally(String requestUrl) {
        }
    };

    private void startMeeting(String name, MeetingData meetingData) {
        // Saved so that SetActivity can show this meeting's room id later.
        ACache.get(this).put("MeetingData", meetingData);
        CreateBean createBean = new CreateBean();
        createBean.setMeetingid(meetingData.getRoomId());
        // The raw room id goes to meetingid, and its formatted form to meetingno, which
        // preCreateMeetingDone passes to Zoom.
        createBean.setMeetingno(StrEncode.formatMeetingId(meetingData.getRoomId()));
        createBean.setName(name);
        createBean.setUSER_ID(meetingData.getUSER_ID());
        createBean.setZOOM_TOKEN(meetingData.getZOOM_TOKEN());
        createBean.setZOOM_ACCESS_TOKEN(meetingData.getZOOM_ACCESS_TOKEN());
        showPreMeeting(createBean, null, new InMeetingData(meetingData.getRoomId(), meetingData.getOwnId(), name));
    }

    /**
     * Reply of MeetingPresenter.joinMeeting; the first argument is the server's whole reply.
     */
    @Override
    public void joinMeeting(String reply, String ownId, String name, String id, int status, String joinid, String token, String zak, int presenter, String password) {
        // The meeting and room ids both come from joinMeetingId, not from the reply; ownId becomes
        // the target, and id becomes the member id in InMeetingData.
        JoinBean joinBean = new JoinBean();
        joinBean.setMeetingId(joinMeetingId);
        joinBean.setRoomId(joinMeetingId);
        joinBean.setTargetOwnId(ownId);
        joinBean.setName(name);
        joinBean.setStatus(status);
        joinBean.setJoinid(joinid);
        joinBean.setToken(token);
        joinBean.setZak(zak);
        joinBean.setPresenter(presenter);
        joinBean.setPassword(password);
        showPreMeeting(null, joinBean, new InMeetingData(joinMeetingId, id, name));
    }

    /**
     * Opens the pre-meeting dialog: the name row first, then the audio and video switches.
     */
    private void showPreMeeting(CreateBean createBean, JoinBean joinBean, InMeetingData inMeetingData) {
        ACache aCache = ACache.get(this);
        // InMeetingData is stored before the dialog opens, so it is already saved when a meeting
        // starts from it.
        aCache.put("InMeetingData", inMeetingData);
        // Options saved earlier under "Options" are reused; when the entry is absent or
        // unreadable, ACache returns null and this fixed default is built.
        StartMeetingBean options = (StartMeetingBean) aCache.getAsObject("Options");
        if (options == null) {
            options = new StartMeetingBean(true, true, false, true, true);
        }
        int textSize = getResources().getDimensionPixelSize(R.dimen.pre_meeting_text);
        List<PreMeetingBean> rows = new ArrayList<>();
        // The name row starts filled with the display name; the two switch rows start from the
        // options' no_audio and no_video.
        rows.add(new PreMeetingBean(getString(R.string.pre_meeting_name), 0, MeetingParam.ENTER_INPUT, false, textSize, Color.BLACK, inMeetingData.getName()));
        rows.add(new PreMeetingBean(getString(R.string.pre_meeting_unmute), 0, MeetingParam.ENTER_UNMUTE, options.isNo_audio(), textSize, Color.BLACK, null));
        rows.add(new PreMeetingBean(getString(R.string.pre_meeting_video), 0, MeetingParam.ENTER_VIDEO, options.isNo_video(), textSize, Color.BLACK, null));

        PreMeetingFragment fragment = PreMeetingFragment.getInstance(createBean, joinBean, new PreMeetingBeanList(rows), options);
        // The fragment reports back through this activity's preCreateMeetingDone,
        // preJoinMeetingDone or preNone.
        fragment.setNowMeetingInterface(this);
        fragment.show(getFragmentManager(), "preMeeting");
    }

    @Override
    public void preCreateMeetingDone(CreateBean createBean, StartMeetingBean startMeetingBean) {
        // Starts the meeting without a Zoom login, using the user id and tokens copied from
        // MeetingData in startMeeting.
        StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
        params.userId = createBean.getUSER_ID();
        params.zoomToken = createBean.getZOOM_TOKEN();
        params.zoomAccessToken = createBean.getZOOM_ACCESS_TOKEN();
        params.meetingNo = createBean.getMeetingno();
        params.displayName = createBean.getName();
        ZoomSDK.getInstance().getMeetingService().startMeetingWithParams(this, params, meetingOptions(new StartMeetingOptions(), startMeetingBean));
    }

    @Override
    public void preJoinMeetingDone(JoinBean joinBean, StartMeetingBean startMeetingBean) {
        JoinMeetingParams params = new JoinMeetingParams();
        // The raw meeting id is formatted here, in the same way startMeeting formats the id for a
        // start.
        params.meetingNo = StrEncode.formatMeetingId(joinBean.getMeetingId());
        params.displayName = joinBean.getName();
        params.password = joinBean.getPassword();
        ZoomSDK.getInstance().getMeetingService().joinMeetingWithParams(this, params, meetingOptions(new JoinMeetingOptions(), startMeetingBean));
    }

    /**
     * A single helper fills both StartMeetingOptions and JoinMeetingOptions, since both extend
     * MeetingOptions; the generic return gives the caller back its own subtype.
     */
    private static <T extends MeetingOptions> T meetingOptions(T options, StartMeetingBean startMeetingBean) {
        options.no_video = startMeetingBean.isNo_video();
        options.no_driving_mode = startMeetingBean.isNo_driving_mode();
        options.no_meeting_end_message = startMeetingBean.isNo_meeting_end_message();
        options.no_invite = startMeetingBean.isNo_invite();
        options.no_audio = startMeetingBean.isNo_audio();
        return options;
    }

    @Override
    public void preNone() {
    }

    @Override
    public void showMeetingNo(String mMeetingNo) {
    }

    @Override
    public void createMeetingNo(String nickName) {
    }

    @Override
    public void showSystemInfo(String systemInfo) {
        showSnack(systemInfo, true, Color.DKGRAY, Color.WHITE);
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.loading));
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Offers the new version's url when the server's version is above the app's.
     */
    @Override
    public void getUpgradeInfo(int version, String url) {
        try {
            // The installed versionCode is compared with the server's: for example, server 12 and
            // app 11 show the dialog, while a server value of 11 or less returns.
            if (version <= getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info can't be read, the offer is skipped.
            return;
        }
        // The url is shown as the message, and the positive button opens it with ACTION_VIEW.
        new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_title)
                .setMessage(url)
                .setPositiveButton(R.string.upgrade, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick({R.id.tv_ad_title, R.id.tv_ad_home})
    public void goHome() {
        // Loads the plain HOME_URL, without the key query that sign-in adds.
        mWebContainer.loadUrl(HOME_URL);
    }

    @OnClick(R.id.ad_back)
    public void setback() {
        // On the first page there is no history, so the button does nothing.
        if (mWebContainer.canGoBack()) {
            mWebContainer.goBack();
        }
    }

    @OnClick(R.id.tv_ad_set)
    public void goSet() {
        startActivity(new Intent(this, SetActivity.class));
    }

    @OnClick(R.id.tv_ad_refresh)
    public void refresh() {
        mWebContainer.reload();
    }
}
