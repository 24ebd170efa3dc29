/*
 * Builds the app server's Retrofit interface and sends every call through enqueue. enqueue turns
 * the raw String reply into one of IResultCallback's outcomes, followed by doFinally. The base url
 * and OkHttp client come from PrePayModule, and LoginSwitModule reuses request() and enqueue from
 * the same package.
 */
package com.cylanex.yihuiwang.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.callback.IResultCallback;
import com.cylanex.yihuiwang.callback.RequestInterface;
import com.cylanex.yihuiwang.util.MyLog;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * function:会议相关的请求
 */
public class MeetingModule {
    private static final String TAG = MeetingModule.class.getSimpleName();
    /**
     * A single static handler on the main looper, shared by all instances as Retrofit's callback
     * executor.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RequestInterface request;

    public MeetingModule(Context c) {
        context = c;
        // Replies are handed on on the main thread, where the views they reach live.
        request = new Retrofit.Builder()
                .baseUrl(PrePayModule.MAIN_URL)
                .client(PrePayModule.client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RequestInterface.class);
    }

    RequestInterface request() {
        return request;
    }

    public void getNewNameBeforeMeeting(IResultCallback callback, String meetingId, String name) {
        enqueue(request.getNewNameBeforeMeeting(meetingId, name), callback);
    }

    public void getJoinMeetingRequest(IResultCallback callback, String meetingid, String id, String ownId) {
        enqueue(request.getJoinMeeting(meetingid, id, ownId), callback);
    }

    public void getUpgradeInfo(IResultCallback callback) {
        enqueue(request.getUpgradeInfo(), callback);
    }

    /**
     * Code "0" gives onSuccess with the reply, another code onFailure with its msg, a reply that is
     * no JSON with a code onExtraError, a timeout onTimeOut and any other failure onFailure;
     * doFinally with the request's url comes last every time.
     */
    void enqueue(Call<String> call, final IResultCallback callback) {
        // The url is read before enqueueing, so both outcomes can hand it to doFinally.
        final String url = call.request().url().toString();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String body = response.body();
                    // Retrofit gives a null body for a non-2xx status as well as for an empty
                    // reply; both are reported through onFailure with module_reback_null.
                    if (body == null) {
                        callback.onFailure(context.getString(R.string.module_reback_null));
                        return;
                    }
                    JSONObject jsonObject;
                    String code;
                    try {
                        jsonObject = new JSONObject(body);
                        // toString makes a numeric 0 and a string "0" match alike; a missing code
                        // throws JSONException. For example, {"code":0} gives onSuccess,
                        // {"code":1,"msg":"x"} gives onFailure("x"), and a plain "ok" gives
                        // onExtraError.
                        code = jsonObject.get("code").toString();
                    } catch (JSONException e) {
                        MyLog.e(TAG, url, body);
                        callback.onExtraError(context.getString(R.string.module_extra_error));
                        return;
                    }
                    if ("0".equals(code)) {
                        callback.onSuccess(body);
                    } else {
                        // optString gives an empty message when the reply has no "msg".
                        callback.onFailure(jsonObject.optString("msg"));
                    }
                } finally {
                    // Inside finally, so doFinally runs even when a callback above throws.
                    callback.doFinally(url);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    // Only a SocketTimeoutException counts as a timeout; any other network error
                    // gets the generic failure text.
                    if (t instanceof SocketTimeoutException) {
                        callback.onTimeOut();
                    } else {
                        callback.onFailure(context.getString(R.string.module_failure));
                    }
                } finally {
                    callback.doFinally(url);
                }
            }
        });
    }
}
