/*
 * Drives VideoDetailStyle10Activity through Robolectric against a DetailServer given fixed JSON
 * answers, keyed by names such as publish_detail_url. open() starts the activity for video 201
 * with the vod sign and waits until the comment list has been requested and shown. The tests cover
 * the title, related items and comments, favouring through the server or the local FinalDb,
 * praising before and after login, rebinding reply rows, and landscape hiding. tearDown removes
 * the collection flag, logs out and shuts the server down, so each test begins signed out.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.zenbefen.android.factory.adapter.Detail10CommentAdapter;
import com.zenbefen.android.factory.bean.CollectDBBean;
import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on a 360 by 1600 dp screen, so the layout is measured at that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoDetailStyle10Test {
    private DetailServer server;
    private VideoDetailStyle10Activity activity;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // Video 201 with two comments counted; the title is the text the tests check for.
        answers.put("publish_detail_url", "[{\"id\":\"201\",\"title\":\"Harbour at dawn\",\"column_name\":\"Video\","
                + "\"comm_num\":\"2\",\"click_num\":\"35\",\"publish_time\":\"1700000000\",\"video_url\":\"http://v/201.mp4\"}]");
        answers.put("publish_related_content_url", "[{\"id\":\"202\",\"title\":\"Night market\"},{\"id\":\"203\",\"title\":\"Old bridge\"}]");
        // The first comment has useful 3, which is the praise count shown before a vote.
        answers.put("comment_comment_list_url", "[{\"id\":\"9\",\"nickName\":\"Lin\",\"content\":\"Lovely light\",\"useful\":\"3\"},"
                + "{\"id\":\"10\",\"nickName\":\"Wu\",\"content\":\"Where is this?\",\"useful\":\"\"}]");
        answers.put("favorite_favorite_create_url", "{\"id\":\"1\"}");
        server = new DetailServer(answers);
        server.configure();
        // Every test starts without a token, so calls that need login are refused until a test
        // sets one.
        Variable.SETTING_USER_TOKEN = "";
    }

    @After
    public void tearDown() throws Exception {
        // Tests write this flag before open(), and it has to be removed so it does not reach the
        // next test.
        ConfigureUtils.config_map.remove("attrs/cloudCollection");
        LoginUtil.getInstance(RuntimeEnvironment.getApplication()).logout();
        server.server.shutdown();
    }

    /**
     * Kept so later steps can deliver configuration changes to the running activity.
     */
    private ActivityController<VideoDetailStyle10Activity> controller;

    private void open() throws Exception {
        Bundle extra = new Bundle();
        extra.putString("id", "201");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailStyle10Activity.class)
                .putExtra("sign", "vod").putExtra("extra", extra);
        controller = Robolectric.buildActivity(VideoDetailStyle10Activity.class, intent).setup();
        activity = controller.get();
        // The comment number text is filled only after the comment reply is bound, so waiting for
        // it means the data is on screen.
        DetailServer.await(() -> server.requested("comment_comment_list_url")
                && ((TextView) activity.findViewById(R.id.detail10_comment_num_tv)).getText().length() > 0);
        DetailServer.await(() -> praiseIcon() != null);
    }

    private ImageView praiseIcon() {
        return activity.findViewById(R.id.detail10_comment_praise_icon_iv);
    }

    private TextView praiseCount() {
        // The count is looked up in the row that holds the praise icon, so both come from the same
        // comment.
        View row = (View) praiseIcon().getParent();
        return row.findViewById(R.id.detal_comment_praise_num_tv);
    }

    @Test
    public void showsTitleRelatedAndComments_favouriteIsSentAndShown() throws Exception {
        // With cloud collection on and a token set, favouring has to call the favourite create
        // endpoint.
        ConfigureUtils.config_map.put("attrs/cloudCollection", "1");
        Variable.SETTING_USER_TOKEN = "tok";
        open();
        assertEquals("Harbour at dawn", ((TextView) activity.findViewById(R.id.video_detail10_title_tv)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.video_detail10_relate_rv)).getAdapter().getItemCount());
        assertEquals("Lovely light", ((TextView) activity.findViewById(R.id.detail10_comment_content_tv)).getText().toString());
        // Opening the full comment overlay shows both comments from the list reply.
        activity.findViewById(R.id.video_detail10_comment_layout).performClick();
        View overlay = activity.findViewById(R.id.video_detail10_all_comment_list_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(2, ((RecyclerView) overlay.findViewById(com.zenbefen.android.factory.R.id.pull_recycler_view)).getAdapter().getItemCount());

        ImageView favor = activity.findViewById(R.id.detail10_favor_iv);
        favor.performClick();
        DetailServer.await(() -> server.requested("favorite_favorite_create_url"));
        // The icon must be rebuilt from the favoured drawable once the request has gone out.
        assertEquals(R.drawable.detail10_favored_icon, shadowOf(favor.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void afterARelatedTapTheFavouriteKeepsTheVideoShown() throws Exception {
        // With cloud collection off, favouring saves a row in the local FinalDb.
        ConfigureUtils.config_map.put("attrs/cloudCollection", "0");
        open();
        RecyclerView related = activity.findViewById(R.id.video_detail10_relate_rv);
        // Tapping related item 202 must not change which video gets favoured.
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.detail10_favor_iv).performClick();
        CollectDBBean kept = Util.getFinalDb().findAll(CollectDBBean.class).get(0);
        assertEquals("201", kept.getContent_id());
        assertEquals("Harbour at dawn", kept.getTitle());
    }

    @Test
    public void praiseAsksForLoginWhenSignedOut_thenSendsTheVoteAndShowsTheCount() throws Exception {
        open();
        // Signed out, the tap sends no vote and the count stays at 3.
        praiseIcon().performClick();
        DetailServer.settle();
        assertFalse(server.requested("comment_comment_vote_url"));
        assertEquals("3", praiseCount().getText().toString());

        // Login success goes on to send the vote that was waiting, and the count goes from 3 to 4.
        LoginUtil.getInstance(activity).onLoginSuccess("u1", "Lin", "tok");
        DetailServer.await(() -> server.requested("comment_comment_vote_url"));
        assertTrue(server.requested("comment_comment_vote_url"));
        assertEquals("4", praiseCount().getText().toString());
    }

    /** A row shows one to three replies; bound again to a comment without replies it hides the replies and the expand button. */
    @Test
    public void replyRowsShowTheirRepliesAndDropThemForACommentWithout() throws Exception {
        open();
        // A separate adapter fed three comments: one with one reply, one with four empty replies,
        // and one with no replies.
        Detail10CommentAdapter adapter = new Detail10CommentAdapter(activity, "vod", Util.getFinalDb(), "x");
        adapter.appendData(DetailJsonUtil.getCommentBeanList("[{\"id\":\"1\",\"replies\":[{\"id\":\"2\",\"content\":\"Yes\"}]},"
                + "{\"id\":\"3\",\"replies\":[{},{},{},{}]},{\"id\":\"4\"}]"));
        // View type 0 is used for every position.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        View replies = row.itemView.findViewById(R.id.detail10_comment_list_layout);
        assertEquals(View.VISIBLE, replies.getVisibility());
        adapter.bindViewHolder(row, 1);
        // Binding the same holder to the comment without replies has to undo what the earlier
        // binds showed.
        adapter.bindViewHolder(row, 2);
        assertEquals(View.GONE, replies.getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.detail10_comment_list_expend_layout).getVisibility());
    }

    @Test
    public void landscapeHidesTheListAndBarEvenBeforePlayback_portraitBringsThemBack() throws Exception {
        open();
        View list = activity.findViewById(R.id.video_detail10_smart_layout);
        View bar = activity.findViewById(R.id.video_detail10_bottom_layout);
        // The qualifier change is only applied once configurationChange passes the new
        // configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        // Going back to portrait restores both views.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
