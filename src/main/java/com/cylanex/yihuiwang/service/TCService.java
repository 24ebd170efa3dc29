/*
 * Keeps one WebSocket open to a fixed server. Text frames that parse into a QuestionBean with a
 * question id are posted on EventBus, and the socket is reconnected when a heartbeat probe fails.
 * onCreate starts InitSocketThread, which opens the socket and schedules heartBeatRunnable on
 * mHandler every HEART_BEAT_RATE milliseconds. When there is no socket or the probe is refused,
 * the runnable stops its own chain and starts a new connect thread, and that thread schedules the
 * next heartbeat. mWebSocket and destroyed are volatile because the OkHttp listener, the connect
 * threads and the main-thread handler all read or write them.
 */
package com.cylanex.yihuiwang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylanex.yihuiwang.bean.QuestionBean;
import com.cylanex.yihuiwang.util.MyLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function:长连接服务
 */

public class TCService extends Service {
    private String TAG = TCService.class.getSimpleName();
    private static final String WEBSOCKET_HOST_AND_PORT = "wss://socket.service.example:9501";
    private static final long HEART_BEAT_RATE = 8000;//心跳间隔（毫秒）
    /**
     * Holds the time of the last probe or reconnect. It starts at 0, so the first heartbeat, run
     * 8000 ms after connecting, always probes.
     */
    private long sendTime = 0L;
    /**
     * This field is set only in onOpen. It stays null until a connection first opens, and the
     * heartbeat treats null as a reason to reconnect.
     */
    private volatile WebSocket mWebSocket = null;
    /**
     * Set in onDestroy; a connect thread that is still running then closes what it opens.
     */
    private volatile boolean destroyed = false;
    /**
     * Built with no Looper on the thread that creates the service, which is the main thread, so
     * heartbeats run there.
     */
    private Handler mHandler = new Handler();
    //发送消息Runnable
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean isSuccess = false;
                boolean reconnecting = false;
                if(mWebSocket==null){
                    MyLog.v(TAG,"WssReStart","socket");
                    mHandler.removeCallbacks(heartBeatRunnable);
                    new InitSocketThread().start();
                    reconnecting = true;
                }else {
                    // OkHttp's send only queues the frame. It returns false when the socket is
                    // closing, closed or failed, or when its outgoing queue is full, and each of
                    // these is treated as a lost connection.
                    isSuccess = mWebSocket.send("");
                    if (!isSuccess) {
                        //无网络
                        mHandler.removeCallbacks(heartBeatRunnable);
                        // cancel drops the old socket at once, without a close handshake, before a
                        // replacement is opened.
                        mWebSocket.cancel();
                        MyLog.v(TAG,"WssReconnect","socket");
                        toastMsg("尝试重新连接");
                        new InitSocketThread().start();
                        reconnecting = true;
                    }
                }
                sendTime = System.currentTimeMillis();
                // 新的连接会自行重新开启心跳检测
                if (reconnecting) {
                    return;
                }
            }
            // 每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    /**
     * Bound to the main looper so that toastMsg can show a Toast whichever thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 初始化WebSocket连接
     * @throws UnknownHostException
     * @throws IOException
     */
    private void initSocket() throws UnknownHostException, IOException {
        //创建一个Socket
        OkHttpClient mClient = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder().url(WEBSOCKET_HOST_AND_PORT).build();
        // newWebSocket returns at once and connects on the client's dispatcher thread. Each
        // connect builds a new client with a read timeout of 0, meaning no timeout, so an idle
        // socket is not dropped for silence.
        mClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // If onDestroy ran while this connection was opening, it saw the old value, so the
                // new socket is closed here instead.
                TCService.this.mWebSocket = webSocket;
                if (destroyed) {
                    webSocket.close(1000, null);
                }
                MyLog.v(TAG, "TCService", "已开启");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                MyLog.v(TAG, "onMessage", text);
                try {
                    Gson gson = new Gson();
                    // Text that Gson cannot map, or that maps without a question id, is dropped,
                    // so only complete questions reach EventBus subscribers.
                    QuestionBean result = gson.fromJson(text, QuestionBean.class);
                    if(result!=null&&result.getQuestionid()!=null){
                        EventBus.getDefault().post(result);
                    }
                }catch (Exception exception){
                    MyLog.v(TAG,"Websocket解析出错",exception.getMessage());
                }

            }
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                // Binary frames are only logged.
                Log.v(TAG,"onMessage"+bytes.toString());

            }
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                MyLog.v(TAG,"onClosing","正在关闭"+reason);
            }
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                MyLog.v(TAG,"onClosed","已关闭"+reason);
            }
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                MyLog.v(TAG,"onFailure",t.getMessage());
            }
        });
        // ExecutorService.shutdown lets tasks already submitted, here the connect enqueued above,
        // run on while refusing new ones.
        mClient.dispatcher().executorService().shutdown();
        // Each connect starts exactly one heartbeat chain, because the runnable removes its own
        // callbacks and does not post again when it starts a reconnect.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//开启心跳检测
    }
    /**
     * 在后台线程中建立连接
     */
    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Exceptions from connecting are only logged.
                initSocket();
            } catch (UnknownHostException e) {
                MyLog.v(TAG, "InitSocketThread", e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void toastMsg(final String msg){
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The connection is opened on a separate thread because Android forbids network work on
        // the main thread.
        new InitSocketThread().start();
    }

    @Override
    public void onDestroy() {
        // 服务终止前关闭连接
        destroyed = true;
        if (null != mWebSocket) {
            // 1000 is the WebSocket normal-closure status code.
            mWebSocket.close(1000, null);
        }
        // Stops the heartbeat so it cannot start a reconnect after the service ends; one that a
        // connect thread posts later returns at once.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }
}
