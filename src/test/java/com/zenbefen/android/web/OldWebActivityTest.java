package com.zenbefen.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.zenbefen.android.comp_webview.OldWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OldWebActivityTest {

    @Test
    public void startedByItsIntentItLoadsTheUrlShowsThePageTitleAndBackGoesThroughHistory() {
        // Float presentation and colours given: the plain page and the default colours stop on
        // blanked colour literals in OldWebActivity (Color.parseColor("")).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldWebActivity.class)
                .putExtra("url", "http://localhost/page1.html").putExtra("pageTransition", "presentFloat")
                .putExtra("progressColor", "#4E6EF3")
                .putExtra("navBarColor", "#FFFFFFFF");
        OldWebActivity activity = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        WebView web = (WebView) activity.getBinding().webView.getIWebView();
        assertEquals("http://localhost/page1.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "First page");
        assertEquals("First page", activity.getBinding().actionBar.getTitleView().getText().toString());

        // Robolectric's WebView keeps no history of its own: the engine's history is given here.
        shadowOf(web).pushEntryToHistory("http://localhost/page1.html");
        shadowOf(web).pushEntryToHistory("http://localhost/page2.html");
        assertTrue(activity.canGoBackInWeb());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.canGoBackInWeb());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWebPermissionGrantedOnceIsGrantedWithoutAskingAndAnotherOneAsks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldWebActivity.class)
                .putExtra("url", "http://localhost/cam.html").putExtra("pageTransition", "presentFloat")
                .putExtra("progressColor", "#4E6EF3").putExtra("navBarColor", "#FFFFFFFF");
        OldWebActivity activity = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        WebView web = (WebView) activity.getBinding().webView.getIWebView();
        Request first = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        activity.setPendingPermissionRequest(first);
        activity.handlePermissionResult(3, true);
        assertEquals(Boolean.TRUE, first.granted);

        Request again = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        shadowOf(web).getWebChromeClient().onPermissionRequest(again);
        assertEquals(Boolean.TRUE, again.granted);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Request audio = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        shadowOf(web).getWebChromeClient().onPermissionRequest(audio);
        assertNull(audio.granted);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static class Request extends PermissionRequest {
        final String[] resources;
        Boolean granted;

        Request(String resource) {
            resources = new String[]{resource};
        }

        public Uri getOrigin() { return Uri.parse("http://localhost/"); }
        public String[] getResources() { return resources; }
        public void grant(String[] r) { granted = true; }
        public void deny() { granted = false; }
    }
}
