/*
 * Posts a pre-payment order to the remote service and reports the outcome through an
 * IResultCallback. sendPrePay puts its five string arguments into a JSON object, builds a Retrofit
 * instance on the shared OkHttp client with a scalars converter so the reply comes back as a raw
 * string, and enqueues the call. The reply is parsed with org.json. A "code" of "0" passes the
 * whole body to onSuccess, and any other code passes the "msg" field to onFailure. A missing body,
 * a parse error or a transport failure each becomes a localized message read from the Context's
 * resources.
 */
package com.cylanex.yihuiwang.module;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.callback.IResultCallback;
import com.cylanex.yihuiwang.callback.RequestInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * function:预生成支付的id
 */

public class PrePayModule {
    private String TAG = PrePayModule.class.getSimpleName();
    /**
     * The Context is used only to look up the localized failure texts in the callbacks below.
     */
    private Context context = null;
    static final String MAIN_URL = "https://www.service.example";
    /**
     * Shared by every instance and by MeetingModule; connect, read and write each give up after 8
     * seconds, and the call then ends in onFailure below.
     */
    static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .build();
    public PrePayModule(Context c){context = c;}
    public void sendPrePay(String start,String own,String price,String type,String out_trade_no,final IResultCallback callback){
        Map<String, String> payMap = new HashMap<String, String>();
        payMap.put("start", start);
        payMap.put("ownid", own);
        payMap.put("price", price);
        payMap.put("type", type);
        payMap.put("out_trade_no", out_trade_no);
        Gson gson = new Gson();
        String strJson = gson.toJson(payMap);
        // A new Retrofit and service proxy are built on each call, while the OkHttpClient is
        // shared, so every prepay request uses its connection pool and its 8-second timeouts.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MAIN_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        RequestInterface request = retrofit.create(RequestInterface.class);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                strJson
        );
        Call<String> call = request.sendPrePayId(body);
        // enqueue returns at once, and Retrofit on Android delivers onResponse and onFailure on
        // the main thread.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response!=null&&response.body()!=null){
                    Log.d(TAG,"result："+response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.v(TAG,response.body());
                        // get throws when "code" is absent, which ends in the catch below;
                        // toString makes a numeric 0 and a string "0" compare alike.
                        String code = jsonObject.get("code").toString();
                        if(code.equals("0")){
                            callback.onSuccess(response.body());
                        }else {
                            callback.onFailure(jsonObject.get("msg").toString());
                        }
                    }catch (Exception e){
                        callback.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                }else {
                    // Also reached for non-2xx replies, since Retrofit leaves body() null for
                    // error status codes.
                    callback.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Covers network errors, the 8-second timeouts and failures to read the reply.
                callback.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }
}
