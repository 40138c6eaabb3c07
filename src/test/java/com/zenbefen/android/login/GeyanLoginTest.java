/*
 * Runs the Geyan login screen from a signed-out start. goLogin must open GeyanLoginActivity.
 * Clicking the login button with the privacy box unchecked must show the agreement toast, keep the
 * screen open and leave the user signed out. After the box is checked, the same click must
 * select-state the button, finish the screen, sign the user in and run the pending listener
 * exactly once.
 */
package com.zenbefen.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenbefen.android.comp_geyan.GeyanLoginActivity;
import com.zenbefen.android.comp_geyan.R;
import com.zenbefen.android.factory.login.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GeyanLoginTest {

    @Test
    public void loginRefusesWithTheBoxUncheckedAndCompletesThroughTheSdkChecked() {
        Application app = RuntimeEnvironment.getApplication();
        // Counts listener runs. It must stay 0 until the login completes and then reach exactly 1.
        AtomicInteger loggedIn = new AtomicInteger();
        LoginUtil.getInstance(app).goLogin("news", context -> loggedIn.incrementAndGet());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GeyanLoginActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the same intent goLogin started, so it sees the extras that
        // call put there.
        GeyanLoginActivity activity = Robolectric.buildActivity(GeyanLoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(app.getString(R.string.hmas_please_read_the_agreement_carefully_and_check_it), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(LoginUtil.isLogin());

        // Checking the box marks the login button as selected, and only then does a click sign in.
        activity.findViewById(R.id.privacy_checkbox).performClick();
        assertTrue(activity.findViewById(R.id.login_button).isSelected());
        activity.findViewById(R.id.login_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(LoginUtil.isLogin());
        assertEquals(1, loggedIn.get());
    }
}
