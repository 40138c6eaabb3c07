package com.zenbefen.android.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.PrintWriter;

/**
 * The README's start command: plays the host's part (Robolectric starts the launcher) and writes
 * what it shows to target/start.txt. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        File out = new File("target/start.txt");
        try (PrintWriter w = new PrintWriter(out, "UTF-8")) {
            dump(activity.getWindow().getDecorView(), "", w);
        }
        System.out.println("The launcher shows (" + out.getAbsolutePath() + "):");
        System.out.println(new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8"));
    }

    private static void dump(View view, String indent, PrintWriter w) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() > 0xffffff ? " #" + idName(view) : "";
        w.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", w);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
