package com.cylanex.yihuiwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.cylanex.yihuiwang.acivity.LaunchActivity;
import com.cylanex.yihuiwang.acivity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, its host, as the launcher does, and prints what it shows:
 * mvn -q test -Dtest=Start. With the replacement server of stubs/server up, its calls reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launcher starts " + launcher.getComponent().getClassName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("Privacy dialog: " + App.texts(privacy.getWindow().getDecorView()));
        privacy.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Agreed; skip button: " + App.texts(launch.findViewById(R.id.launcher_btn_skip)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = App.next(launch, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("MainActivity loads " + shadowOf((WebView) main.findViewById(R.id.web_container)).getLastLoadedUrl());
        // The loading dialog closes on the server's reply; a newer version is offered in another.
        App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog shown = ShadowDialog.getLatestDialog();
        System.out.println("Upgrade check: " + (shown.isShowing() ? App.texts(shown.getWindow().getDecorView()) : "")
                + " " + App.texts(main.getWindow().getDecorView()));
    }
}
