/*
 * Tests HooWebBackupActivity under Robolectric. Started by an intent, it must load the page URL
 * with showProgress and navBarColor removed, show the page title, send Back into web history and
 * pass share data to the host callback in HooWebManager.hooWebCallBack. A float page must take
 * customHeight in dp. File-input requests that are cancelled, or whose permission is denied, must
 * still answer the page. The dialog and permission steps reuse the helpers of OldWebActivityTest.
 */
package com.zenbefen.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zenbefen.android.hoowebsdk.HooWebManager;
import com.zenbefen.android.hoowebsdk.R;
import com.zenbefen.android.hoowebsdk.webactivity.HooWebBackupActivity;
import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack;
import com.zenbefen.android.hoowebsdk.webactivity.view.WebActionBar;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HooWebBackupActivityTest {

    /**
     * hooWebCallBack is a static field. Clearing it keeps one test's host callback from reaching
     * later tests.
     */
    @After
    public void noHost() {
        HooWebManager.hooWebCallBack = null;
    }

    @Test
    public void startedByIntentLoadsTheCleanUrlShowsTheTitleGoesBackAndSharesThroughTheHost() {
        Map<String, Object> shared = new HashMap<>();
        // The host callback returns false from HooWebCustomLoadUrl and collects the share data
        // into the map.
        HooWebManager.hooWebCallBack = new HooWebCallBack() {
            public boolean HooWebCustomLoadUrl(String url) { return false; }
            public void HooWebNavShareBtnClick(Activity activity, Map<String, Object> data) { shared.putAll(data); }
            public void HooWebPageShowCustomView() { }
            public void HooWebPageHideCustomView() { }
        };
        // The page URL carries showProgress and navBarColor, which are asserted below to be
        // stripped. "...?id=7&showProgress=0&navBarColor=red" loads as "...?id=7".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HooWebBackupActivity.class)
                .putExtra("url", "http://localhost/page1.html?id=7&showProgress=0&navBarColor=red")
                .putExtra("showShareButton", "1");
        HooWebBackupActivity activity = Robolectric.buildActivity(HooWebBackupActivity.class, intent).setup().get();
        HogeWebView hoge = activity.findViewById(R.id.web_view);
        // HogeWebView wraps the platform WebView, reached through getIWebView, whose shadow
        // records loads, history and the chrome client.
        WebView web = (WebView) hoge.getIWebView();
        assertEquals("http://localhost/page1.html?id=7", shadowOf(web).getLastLoadedUrl());

        // For the title "News_Portal" the action bar is expected to show "News".
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "News_Portal");
        WebActionBar bar = activity.findViewById(R.id.action_bar);
        assertEquals("News", bar.getTitleView().getText().toString());

        // Two history entries give the page something to go back to.
        shadowOf(web).pushEntryToHistory("http://localhost/page1.html?id=7");
        shadowOf(web).pushEntryToHistory("http://localhost/page2.html");
        // Back is consumed by the activity and turned into one goBack on the WebView, so the
        // activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The last child of the bar is clicked as the share button, which showShareButton "1"
        // turns on.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals("News", shared.get("title"));
        // The shared link is the cleaned page URL that was loaded, not the last history entry.
        assertEquals("http://localhost/page1.html?id=7", shared.get("webLink"));
    }

    @Test
    public void aFloatWindowTakesItsCustomHeightAndACancelledOrDeniedCaptureAnswersTheFileInput() {
        // Initialises utilcode with this test's application, which the permission steps below rely
        // on.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HooWebBackupActivity.class)
                .putExtra("url", "http://localhost/page1.html").putExtra("pageTransition", "presentFloat")
                .putExtra("customHeight", 200);
        HooWebBackupActivity activity = Robolectric.buildActivity(HooWebBackupActivity.class, intent).setup().get();
        // Converts 200 dp to px, rounding to nearest: at density 1.0, 200.5 gives 200, and at 2.0,
        // 400.5 gives 400.
        int px = (int) (200 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        assertEquals(px, activity.findViewById(R.id.container).getLayoutParams().height);

        List<Uri[]> answers = new ArrayList<>();
        // For each type the chooser is opened twice: once cancelled with the negative button, and
        // once accepted and then denied by the system dialog. Each ends with one answer, so two
        // types give 4.
        for (String type : new String[]{"video/*", "image/*"}) {
            activity.openFileChooser(answers::add, new String[]{type});
            OldWebActivityTest.takeAndAnswer(DialogInterface.BUTTON_NEGATIVE);
            activity.openFileChooser(answers::add, new String[]{type});
            OldWebActivityTest.takeAndAnswer(DialogInterface.BUTTON_POSITIVE);
            OldWebActivityTest.denyOnce();
        }
        assertEquals(4, answers.size());
    }
}
