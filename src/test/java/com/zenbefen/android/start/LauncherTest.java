/*
 * Starts LauncherActivity and checks that it shows the home module. The application instance must
 * exist and no support action bar is set. The content root must hold exactly one child. That child
 * must have one child when ConfigureUtils yields a fragment for the home sign, and none when it
 * does not.
 */
package com.zenbefen.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startLoadsTheConfigurationAndShowsTheHomeModule() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNotNull(BaseApplication.getInstance());
        assertNull(activity.getSupportActionBar()); // the home module draws its own bar
        String home = ConfigureUtils.getHomeSign();
        assertNotNull(home);
        ViewGroup host = activity.findViewById(android.R.id.content);
        assertEquals(1, host.getChildCount());
        // The expected count follows the configuration: 1 when getFragment returns a fragment for
        // the home sign, otherwise 0.
        assertEquals(ConfigureUtils.getFragment(bundle(home)) == null ? 0 : 1,
                ((ViewGroup) host.getChildAt(0)).getChildCount());
    }

    /**
     * Builds a Bundle holding only the "sign" key, which is the form getFragment is given here.
     */
    private static android.os.Bundle bundle(String sign) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("sign", sign);
        return b;
    }
}
