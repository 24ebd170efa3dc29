package com.cylanex.yihuiwang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylanex.yihuiwang.acivity.LaunchActivity;
import com.cylanex.yihuiwang.acivity.MainActivity;
import com.cylanex.yihuiwang.main.MainApplication;
import com.cylanex.yihuiwang.util.ACache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps the tests share: starting the app as the launcher does, and waiting for replies that come
 * from another thread.
 */
final class App {
    private App() {
    }

    /**
     * LaunchActivity with consent given, its skip button tapped, and the MainActivity it opens.
     */
    static ActivityController<MainActivity> startMain() {
        ACache.get().put(LaunchActivity.privicyCacheKey, "1");
        MainApplication.isFirstLauncherFlag = true;
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        click(launch, R.id.launcher_btn_skip);
        return Robolectric.buildActivity(MainActivity.class, next(launch, MainActivity.class)).setup();
    }

    /**
     * Clicks a view and runs the main looper, where ButterKnife takes clicks again.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The activity that from asked to start, which must be of class to.
     */
    static Intent next(Activity from, Class<? extends Activity> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Runs the main looper until done holds, for at most about 15 s.
     */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 750) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every text shown below root, such as a snackbar's on the decor view.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
