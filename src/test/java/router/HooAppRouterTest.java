package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;
import com.zenbefen.hoosdk.framework.HooSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HooAppRouterTest {

    @Test
    public void aHooAppOutlinkOpensTheMiniAppAndOtherRoutesOpenAsBefore() {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        HooSDK.getInstance().opened.clear();
        Go2Util.goTo(activity, Go2Util.join("news", "", null), "hooapp://shop/home", "", null);
        Bundle extra = new Bundle();
        extra.putString("from", "list 2");
        Go2Util.goTo(activity, "", "hooapp://shop/item?id=5", "", extra);
        assertEquals("[hooapp://shop/home, hooapp://shop/item?id=5&from=list+2]", HooSDK.getInstance().opened.toString());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        Go2Util.goTo(activity, "", "news#" + LauncherActivity.class.getName(), "", null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, HooSDK.getInstance().opened.size());
    }
}
