/*
 * Runs the launcher against a local content server and records what it shows; it makes no
 * assertions. The content server is started in a separate JVM on the configured api_port, and the
 * launcher is built under Robolectric on a 411 by 1400 dp screen. The main looper runs for about
 * five seconds so content can load, and the server is stopped afterwards. The visible view tree is
 * then written as indented lines to target/start.txt and printed.
 */
package com.zenbefen.android.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.PrintWriter;

/**
 * The README's start command: starts the content server stand-in (stubs/server, on the configured
 * api_port), plays the host's part (Robolectric starts the launcher) and writes what it shows to
 * target/start.txt. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts before the launcher so the launcher's first requests get answers. The
        // port is taken from config_map "api_port".
        Process server = startContentServer(ConfigureUtils.config_map.get("api_port"));
        LauncherActivity activity;
        try {
            activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // 50 rounds of 100 ms, about five seconds, each idling the main looper to deliver
            // replies and posted UI work.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // The server process is destroyed even if building the activity throws.
            server.destroy();
        }
        // The path is relative to the working directory, and the target directory must already
        // exist for the PrintWriter to create the file.
        File out = new File("target/start.txt");
        try (PrintWriter w = new PrintWriter(out, "UTF-8")) {
            dump(activity.getWindow().getDecorView(), "", w);
        }
        System.out.println("The launcher shows (" + out.getAbsolutePath() + "):");
        System.out.println(new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8"));
    }

    /** java stubs/server/ContentServer.java PORT, once its port answers. */
    private static Process startContentServer(String port) throws Exception {
        // Uses the java launcher of the running JDK. Starting a single .java source file this way
        // needs Java 11 or later.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // inheritIO sends the server's output to the test's console.
        Process p = new ProcessBuilder(java, "stubs/server/ContentServer.java", port).inheritIO().start();
        // Tries to connect up to 200 times, 100 ms apart, for about 20 seconds. The first
        // successful connection means the port answers; the socket is closed and the process is
        // returned.
        for (int i = 0; i < 200; i++) {
            try (java.net.Socket s = new java.net.Socket("localhost", Integer.parseInt(port))) {
                return p;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        // On timeout the process is killed before the exception so no server is left running.
        p.destroy();
        throw new IllegalStateException("content server did not start on port " + port);
    }

    /**
     * Writes one line per visible view: its simple class name, then its id, then quoted text for
     * TextViews. Children are written two spaces deeper. An INVISIBLE or GONE view is skipped
     * together with its whole subtree.
     */
    private static void dump(View view, String indent, PrintWriter w) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Resource ids, such as 0x7f or 0x01 prefixed ones, are above 0xffffff and get a name. Ids
        // from View.generateViewId stay below that bound, and NO_ID (-1) does too, so they are
        // left out.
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
            // getResourceEntryName throws when no entry matches, and the number is printed
            // instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
