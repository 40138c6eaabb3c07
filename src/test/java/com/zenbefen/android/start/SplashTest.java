/*
 * Checks the splash pages that the launcher reads as a JSON array under "splash" in
 * ConfigureUtils.config_map. Configured pages show before the home module and add no fragment. The
 * skip label counts down from the first page's "time", and skipping leaves one child and adds the
 * home fragment. A video page that fails must end the splash exactly once, even though its
 * countdown also runs out.
 */
package com.zenbefen.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;
import com.zenbefen.android.lib_architecture.interceptor.launcher.custom.CustomSplashPagerLayout;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * config_map is static and shared. Removing "splash" after each test keeps splash pages out of
     * other tests in the same JVM.
     */
    @After
    public void noSplash() {
        ConfigureUtils.config_map.remove("splash");
    }

    @Test
    public void configuredSplashPagesShowFirstThenTheHomeModuleWhenSkipped() {
        ConfigureUtils.config_map.put("splash",
                "[{\"mtype\":\"image\",\"url\":\"http://localhost/splash1.png\",\"param\":{\"time\":\"3\"}},"
                        + "{\"mtype\":\"image\",\"url\":\"http://localhost/splash2.png\"}]");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Idling runs the work the launcher posted during setup before the views are inspected.
        ShadowLooper.idleMainLooper();
        ViewGroup host = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(host.getChildAt(0) instanceof CustomSplashPagerLayout);
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());

        // The skip label carries the first page's "time" value, 3.
        assertEquals("跳过 3", ((android.widget.TextView) activity.findViewById(R.id.splash_skip)).getText().toString());
        activity.findViewById(R.id.splash_skip).performClick();
        ShadowLooper.idleMainLooper();
        // After skipping, the host keeps a single child, and a fragment for the home module now
        // exists.
        assertEquals(1, host.getChildCount());
        assertNotNull(activity.getSupportFragmentManager().getFragments().get(0));
    }

    @Test
    public void aVideoPageThatFailsEndsTheSplashOnceThoughItsCountdownWasRunning() throws Exception {
        ConfigureUtils.config_map.put("splash",
                "[{\"mtype\":\"video\",\"url\":\"http://localhost/splash.mp4\",\"param\":{\"time\":\"2\"}}]");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup host = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        CustomSplashPagerLayout splash = (CustomSplashPagerLayout) host.getChildAt(0);
        // A one-element array so the Kotlin callback lambda can count how often the splash
        // finishes.
        int[] finishes = {0};
        // The callback is a Kotlin function returning Unit, so the Java lambda must return
        // Unit.INSTANCE.
        splash.setOnAdFinishCallback(() -> {
            finishes[0]++;
            return Unit.INSTANCE;
        });

        VideoView video = activity.findViewById(R.id.splash_video);
        // The shadow's error listener is fired directly, with no player and zero codes, to make
        // the video fail.
        shadowOf(video).getOnErrorListener().onError(null, 0, 0);
        // Sleeping 3 s outlasts the page's 2 s countdown, so both the error and the timer try to
        // end the splash. The count must still be 1.
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, finishes[0]);
    }
}
