package com.cylanex.yihuiwang.main;

import android.app.Application;

import com.cylanex.yihuiwang.util.DealLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: keeps its instance for the classes that have no context, installs the crash
 * log and runs background work on one shared pool.
 */
public class MainApplication extends Application {
    /**
     * True until LaunchActivity has shown the splash once in this process.
     */
    public static boolean isFirstLauncherFlag = true;
    private static MainApplication instance;
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DealLog.init(this);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Ends the process as DealLog does.
     */
    public void killAppProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
