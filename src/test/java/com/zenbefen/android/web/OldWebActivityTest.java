/*
 * Tests OldWebActivity under Robolectric. The covered behaviour is loading the intent's URL,
 * showing the page title, going back through web history, custom float height, and handling web
 * permission requests. A granted resource is granted again without asking, and another resource
 * opens a dialog. A denied request answers the page with deny. File-input requests end with an
 * answer whether cancelled or denied. takeAndAnswer and denyOnce drive the chooser dialogs and
 * utilcode's permission screen, and HooWebBackupActivityTest uses them too. Request is a
 * PermissionRequest that records whether grant or deny was called.
 */
package com.zenbefen.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.zenbefen.android.comp_webview.OldWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // setup() drives the activity through its full lifecycle, so its views and WebView are
        // ready.
        OldWebActivity activity = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        // getBinding exposes the view binding, and the HogeWebView inside it gives the platform
        // WebView whose shadow is inspected.
        WebView web = (WebView) activity.getBinding().webView.getIWebView();
        assertEquals("http://localhost/page1.html", shadowOf(web).getLastLoadedUrl());

        // The title given to the chrome client must appear unchanged in the action bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "First page");
        assertEquals("First page", activity.getBinding().actionBar.getTitleView().getText().toString());

        // Robolectric's WebView keeps no history of its own: the engine's history is given here.
        shadowOf(web).pushEntryToHistory("http://localhost/page1.html");
        shadowOf(web).pushEntryToHistory("http://localhost/page2.html");
        // With two history entries the activity reports it can go back in the page.
        assertTrue(activity.canGoBackInWeb());
        // Back is consumed by the activity and goes one step back in the page, so afterwards there
        // is nothing to go back to and the activity stays open.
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
        // The first request is set as pending directly and then granted through
        // handlePermissionResult with true, so no dialog is involved.
        Request first = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        activity.setPendingPermissionRequest(first);
        activity.handlePermissionResult(3, true);
        assertEquals(Boolean.TRUE, first.granted);

        // A later request for the same resource is granted at once, and no dialog is shown.
        Request again = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        shadowOf(web).getWebChromeClient().onPermissionRequest(again);
        assertEquals(Boolean.TRUE, again.granted);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A request for another resource is neither granted nor denied yet (granted stays null),
        // and a dialog asks the user.
        Request audio = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        shadowOf(web).getWebChromeClient().onPermissionRequest(audio);
        assertNull(audio.granted);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aFloatWindowTakesItsCustomHeight() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldWebActivity.class)
                .putExtra("url", "http://localhost/page1.html").putExtra("pageTransition", "presentFloat")
                .putExtra("progressColor", "#4E6EF3").putExtra("navBarColor", "#FFFFFFFF").putExtra("customHeight", 200);
        OldWebActivity activity = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        // 200 dp in px, rounded to nearest: density 1.0 gives 200, and 2.0 gives 400.
        int px = (int) (200 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        assertEquals(px, activity.getBinding().container.getLayoutParams().height);
    }

    @Test
    public void aDeniedOrCancelledPermissionAnswersThePageAndTheFileInput() {
        Utils.init(RuntimeEnvironment.getApplication()); // the permission library keeps the first test's application
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldWebActivity.class)
                .putExtra("url", "http://localhost/cam.html").putExtra("pageTransition", "presentFloat")
                .putExtra("progressColor", "#4E6EF3").putExtra("navBarColor", "#FFFFFFFF");
        OldWebActivity activity = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        WebView web = (WebView) activity.getBinding().webView.getIWebView();
        Request audio = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        shadowOf(web).getWebChromeClient().onPermissionRequest(audio);
        // Accepting the dialog goes on to the system permission request. denyOnce then denies it,
        // and the page's request must be answered with deny.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        denyOnce();
        assertEquals(Boolean.FALSE, audio.granted);

        // Each type opens the chooser twice: once cancelled and once denied after the permission
        // dialog. Both cases must answer the page, giving 4 answers for two types.
        List<Uri[]> answers = new ArrayList<>();
        for (String type : new String[]{"video/*", "image/*"}) {
            activity.handleFileChooser(answers::add, new String[]{type});
            takeAndAnswer(DialogInterface.BUTTON_NEGATIVE);
            activity.handleFileChooser(answers::add, new String[]{type});
            takeAndAnswer(DialogInterface.BUTTON_POSITIVE);
            denyOnce();
        }
        assertEquals(4, answers.size());
        // The last answer, an image request after denial, is an empty array rather than null.
        assertEquals(0, answers.get(3).length);
    }

    /** Picks the first option (take a video or a photo) and answers the permission dialog with the button. */
    static void takeAndAnswer(int button) {
        // Each idle lets the dialog posted by the previous step appear before it is looked up.
        // Otherwise getLatestAlertDialog would return an older dialog.
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The user denies the system permission dialog once, not for good. */
    static void denyOnce() {
        // utilcode asks for permissions through UtilsTransActivity. The intent it started is taken
        // from the application and that activity is built from it.
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(UtilsTransActivity.class, system).setup().get();
        // The permissions actually requested, so the denial covers exactly those.
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Showing rationale after a denial marks the denial as not permanent, so the request can
        // be made again.
        for (String p : asked) shadowOf(dialog.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        // The result is sent back with the request code of the last request so the library matches
        // it to its callback.
        dialog.onRequestPermissionsResult(shadowOf(dialog).getLastRequestedPermission().requestCode, asked, denied);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A PermissionRequest that only records the answer. granted is null until grant or deny is
     * called, and then true or false. grant ignores which resources it is given.
     */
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
