/*
 * Exercises the live module reached from the launcher against the recorded server that
 * SpotServerTest sets up: its column pages, its room rows, the not-started countdown and its tap,
 * search marking, rebinding a countdown row, and the row date formatter. Each UI test first calls
 * startLiveHome and then uses waitUntil, so the network replies and main-looper work finish before
 * anything is asserted. The room data comes from the ROOMS and search replies of the base class,
 * and these replies set the expected counts: two rooms unfiltered and one for a search.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.SpotStyle7SearchListAdapter;
import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.lib_architecture.interceptor.launcher.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The live module from the start: rooms by column, search rows. */
@RunWith(RobolectricTestRunner.class)
public class SpotListTest extends SpotServerTest {

    /** The live tab of the start: one page per column, the tab strip, the rooms. */
    @Test
    public void liveModuleListsRoomsByColumn() throws Exception {
        Activity launcher = startLiveHome();
        ViewPager pager = launcher.findViewById(R.id.spot7_view_pager);
        // The sort reply lists two columns, so the pager builds one page for each.
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup titles = launcher.findViewById(R.id.spot7_title_view);
        // Only direct children of the title view are counted, so the result is one even though
        // there are two columns.
        assertEquals(1, titles.getChildCount());
        // findFirst searches depth first, so the first RecyclerView inside the first page is the
        // room list.
        final RecyclerView list = findFirst((ViewGroup) pager.getChildAt(0), RecyclerView.class);
        // ROOMS holds rooms 101 and 102, so the list shows two rows once the list reply is bound.
        waitUntil(() -> list.getChildCount() == 2);
    }

    /** Search rows mark the words; a room that has not started counts down and refuses the tap. */
    @Test
    public void searchRowsMarkTheWordsAndNotStartedRoomsCountDown() throws Exception {
        Activity launcher = startLiveHome();
        ViewPager pager = launcher.findViewById(R.id.spot7_view_pager);
        final RecyclerView list = findFirst((ViewGroup) pager.getChildAt(0), RecyclerView.class);
        waitUntil(() -> list.getChildCount() == 2);
        // Row 1 is room 102, with time_status 0 and a start time one hour after the reply was
        // served.
        list.getChildAt(1).performClick();
        assertEquals("直播还未开始", ShadowToast.getTextOfLatestToast());
        // The refused tap must open nothing, so no intent is queued on the launcher.
        assertEquals(null, Shadows.shadowOf(launcher).getNextStartedActivity());
        // After about two more seconds the remaining time is just under an hour, for example 59
        // minutes and 58 seconds. The regex therefore only asks for a 5 followed by any digit
        // somewhere in the text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String timer = ((TextView) list.getChildAt(1).findViewById(R.id.spot6_search_timer)).getText().toString();
        assertTrue(timer, timer.matches(".*5[0-9].*"));

        EditText search = findFirst((ViewGroup) pager.getChildAt(0), EditText.class);
        search.setText("足球");
        // A search action sends the list request again with a key parameter, and for that request
        // the server returns room 101 alone.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getChildCount() == 1);
        CharSequence title = ((TextView) list.getChildAt(0).findViewById(R.id.spot6_search_title)).getText();
        Spanned marked = (Spanned) title;
        // The first foreground colour span on the title must cover exactly the searched word.
        ForegroundColorSpan span = marked.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals("足球", title.subSequence(marked.getSpanStart(span), marked.getSpanEnd(span)).toString());
        assertTrue(lastRequest("/api/tuwenol/list").getPath().contains("key="));
    }

    /** A countdown row bound again to a started room keeps that room's time; the old countdown stops. */
    @Test
    public void aCountdownRowBoundToAStartedRoomKeepsItsTime() throws Exception {
        ViewPager pager = startLiveHome().findViewById(R.id.spot7_view_pager);
        RecyclerView list = findFirst((ViewGroup) pager.getChildAt(0), RecyclerView.class);
        waitUntil(() -> list.getChildCount() == 2);
        // Takes the holder of the not-started row 1 and binds it to position 0, the started room
        // 101.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(1));
        list.getAdapter().bindViewHolder(row, 0);
        TextView timer = row.itemView.findViewById(R.id.spot6_search_timer);
        String started = timer.getText().toString();
        // If the countdown from room 102 were still running, it would rewrite this text within the
        // two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(started, timer.getText().toString());
    }

    /** Against the content server stand-in: a search lists the rooms whose titles hold the words, a blank one all. */
    @Test
    public void searchOnTheContentServerListsTheRoomWhoseTitleHoldsTheWords() throws Exception {
        // The process is created before the try block, so the finally clause can stop it even when
        // an assertion fails.
        ContentServerProcess content = new ContentServerProcess();
        try {
            // These entries replace the host and port written in setUp, so the activity started
            // afterwards sends its requests to this process and not to the recorded server.
            ConfigureUtils.config_map.put("api_host", "localhost");
            ConfigureUtils.config_map.put("api_port", String.valueOf(content.port));
            ViewPager pager = startLiveHome().findViewById(R.id.spot7_view_pager);
            RecyclerView list = findFirst((ViewGroup) pager.getChildAt(0), RecyclerView.class);
            waitUntil(() -> list.getChildCount() == 2); // the first column's rooms
            EditText search = findFirst((ViewGroup) pager.getChildAt(0), EditText.class);
            search.setText("足球");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil(() -> list.getChildCount() == 1);
            assertEquals("足球联赛决赛", ((TextView) list.getChildAt(0).findViewById(R.id.spot6_search_title)).getText().toString());
            // A blank search has to bring back both rooms of the column, not leave the filtered
            // result in place.
            search.setText("");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil(() -> list.getChildCount() == 2);
        } finally {
            content.stop();
        }
    }

    /** Row times: seconds, hours, days ago, the given text after a week, "刚刚" ahead, "" for none. */
    @Test
    public void rowTimesReadTheElapsedTime() {
        // Times are given in whole seconds since the epoch, the same unit the server replies use.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("30秒前", SpotStyle7SearchListAdapter.getStandardDate(String.valueOf(now - 30), "x"));
        // Ninety minutes shows as one hour, so partial hours are dropped.
        assertEquals("1小时前", SpotStyle7SearchListAdapter.getStandardDate(String.valueOf(now - 90 * 60), "x"));
        // Three days and one hour shows as three days, again dropping the remainder.
        assertEquals("3天前", SpotStyle7SearchListAdapter.getStandardDate(String.valueOf(now - 3 * 86400 - 3600), "x"));
        // Beyond a week the second argument is returned unchanged.
        assertEquals("12-01", SpotStyle7SearchListAdapter.getStandardDate(String.valueOf(now - 8 * 86400), "12-01"));
        assertEquals("刚刚", SpotStyle7SearchListAdapter.getStandardDate(String.valueOf(now + 600), "x"));
        // Both an empty value and a non-numeric value give an empty string.
        assertEquals("", SpotStyle7SearchListAdapter.getStandardDate("", "x"));
        assertEquals("", SpotStyle7SearchListAdapter.getStandardDate("soon", "x"));
    }
}
