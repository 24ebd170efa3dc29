/*
 * Connects MeetingView to MeetingModule for two requests: joining a meeting and checking for an
 * app upgrade. Each public method shows the loading indicator when a view is attached, hands an
 * anonymous IResultCallback to the module, and turns the JSON reply or the error into calls on
 * mView. The module does the network work, and the presenter only parses replies and picks which
 * view method runs. Every error callback and doFinally hide the loading indicator. The Context
 * supplies the timeout text.
 */
package com.cylanex.yihuiwang.presenter;

import android.content.Context;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.callback.IResultCallback;
import com.cylanex.yihuiwang.module.MeetingModule;
import com.cylanex.yihuiwang.view.MeetingView;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingPresenter extends BasePresenter<MeetingView> {
    private static final String TAG = MeetingPresenter.class.getSimpleName();
    public static String BROAD_INTENT = "com.cylanex.app.cylanex.active";
    private MeetingModule model;
    Context context = null;
    public MeetingPresenter(Context context){
        model = new MeetingModule(context);
        this.context = context;
    }
    /*
    获取加入会议信息
     */
    public void joinMeeting(String meetingid,final String id,final String my_ownId,final String name){
        if(isViewAttached()){
            mView.showLoading();
        }
        model.getJoinMeetingRequest(new IResultCallback() {
            @Override
            public void onSuccess(Object pObject) {
                int status = 0;
                try{
                    JSONObject jsonObject = new JSONObject(pObject.toString());
                    // toString lets a numeric 0 and a string "0" match alike. Any other code sends
                    // nothing to the view from this method.
                    String code = jsonObject.get("code").toString();
                    if(code.equals("0")){

                        // status, joinid, token and zak are required, because getInt and get throw
                        // JSONException when a key is missing and the catch then shows that
                        // message.
                        status = jsonObject.getInt("status");
                        String joinid = jsonObject.get("joinid").toString();
                        String token = jsonObject.get("token").toString();
                        String zak = jsonObject.get("zak").toString();
                        // presenter and password are optional, so talk defaults to 1 and pswd to
                        // null. opt returns null for an absent key, and equals(null) is true for
                        // JSONObject.NULL, so {"presenter":null} and a reply without the key both
                        // keep talk at 1, while {"presenter":0} sets it to 0.
                        int talk = 1;
                        String pswd = null;
                        if(jsonObject.opt("presenter")!=null&&!jsonObject.get("presenter").equals(null)){
                            talk = jsonObject.getInt("presenter");
                        }
                        if(jsonObject.opt("password")!=null&&!jsonObject.get("password").equals(null)){
                            pswd = jsonObject.getString("password");
                        }
                        if(isViewAttached()){
                            // The raw reply string is passed on as well as the parsed fields.
                            mView.joinMeeting(pObject.toString(), my_ownId,name, id,status,joinid,token,zak,talk,pswd);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mView.showSystemInfo(e.getMessage());
                }

            }
            @Override
            public void onFailure(String pFailureMessage) {
                if(isViewAttached()){
                    mView.hideLoading();
                }
                mView.showSystemInfo(pFailureMessage);
            }

            @Override
            public void onTimeOut() {
                if(isViewAttached()){
                    mView.hideLoading();
                }
                mView.showSystemInfo(context.getResources().getString(R.string.time_out));
            }

            @Override
            public void onExtraError(String pExtraError) {
                if(isViewAttached()){
                    mView.hideLoading();
                }
                mView.showSystemInfo(pExtraError);
            }

            @Override
            public void doFinally(String requestUrl) {
                if(isViewAttached()){
                    mView.hideLoading();
                }
            }
        },meetingid,id,my_ownId);
    }
    /*
    获取升级信息
     */
    public void getUpgradeInfo(){
        if(isViewAttached()){
            mView.showLoading();
        }
        model.getUpgradeInfo(new IResultCallback() {
            @Override
            public void onSuccess(Object pObject) {
                if(isViewAttached()){
                    mView.hideLoading();
                }
                try {
                    JSONObject jsonObject = new JSONObject(pObject.toString());
                    // A version of 0 means no upgrade. For example, {"version":3,"url":u} calls
                    // getUpgradeInfo(3, u), while {"version":0} calls getUpgradeInfo(0, "").
                    if(jsonObject.getInt("version")!=0){
                        int version = jsonObject.getInt("version");
                        String url = jsonObject.getString("url");
                        mView.getUpgradeInfo(version,url);
                    }else {
                        mView.getUpgradeInfo(0,"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.getUpgradeInfo(0,"");
                }

            }
            @Override
            public void onFailure(String pFailureMessage) {
                if(isViewAttached()){
                    mView.hideLoading();
                }
                mView.showSystemInfo(pFailureMessage);
            }

            @Override
            public void onTimeOut() {
                if(isViewAttached()){
                    mView.hideLoading();
                }
                mView.showSystemInfo(context.getResources().getString(R.string.time_out));
            }

            @Override
            public void onExtraError(String pExtraError) {
                if(isViewAttached()){
                    mView.hideLoading();
                }
                mView.showSystemInfo(pExtraError);
            }

            @Override
            public void doFinally(String requestUrl) {
                if(isViewAttached()){
                    mView.hideLoading();
                }
            }
        });
    }
}
