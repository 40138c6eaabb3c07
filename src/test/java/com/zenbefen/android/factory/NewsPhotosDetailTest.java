/*
 * Opens two news detail styles and the photo detail against a local DetailServer with one canned
 * reply per article id, and checks what they render. Each screen is built through open, which
 * passes the id in a Bundle under extra together with the sign news. open then waits until the
 * screen has made its follow-up requests. News text is checked in the HTML that the screen last
 * loaded into its WebView, as Robolectric records it. The photo screen is checked through its
 * ViewPager and its index and caption labels.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.compnewsdetailstyle10.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsPhotosDetailTest {
    private DetailServer server;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // Article 301 has publish_time in seconds and comm_num 4, both checked on screen.
        answers.put("publish_detail_url?id=301", "[{\"id\":\"301\",\"title\":\"Rain ahead\",\"source\":\"Desk\","
                + "\"publish_time\":\"1766317600\",\"content\":\"<p>Heavy rain is expected tomorrow.</p>\",\"comm_num\":\"4\"}]");
        // Album 401 has three pictures and only the first has its own brief; the test expects the
        // second page to show the album's brief, Park, instead.
        answers.put("publish_detail_url?id=401", "[{\"id\":\"401\",\"title\":\"Spring flowers\",\"brief\":\"Park\","
                + "\"pics\":[{\"url\":\"http://p/1.jpg\",\"brief\":\"Tulips\"},{\"url\":\"http://p/2.jpg\"},{\"url\":\"http://p/3.jpg\"}]}]");
        server = new DetailServer(answers);
        server.configure();
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    /**
     * Any Activity class can be opened this way, since the id and sign go in through the intent
     * the same way for each.
     */
    private <T extends Activity> T open(Class<T> screen, String id) throws Exception {
        Bundle extra = new Bundle();
        extra.putString("id", id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("sign", "news").putExtra("extra", extra);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Waits until favorite_query_url has been requested or more than one request has arrived,
        // taken as the screen having finished its first round of calls; settle runs before the
        // screen is returned.
        DetailServer.await(() -> server.requested("favorite_query_url") || server.requests.size() > 1);
        DetailServer.settle();
        return activity;
    }

    private static String page(WebView webView) {
        // Reads the data of the last loadDataWithBaseURL call, so only the most recent page load
        // is checked.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newsDetailsShowTheTextInTheirTemplates() throws Exception {
        NewsDetailStyle10Activity style10 = open(NewsDetailStyle10Activity.class, "301");
        assertNull(style10.getSupportActionBar()); // only the screen's own bar
        assertTrue(page(style10.findViewById(R.id.webView)).contains("Heavy rain is expected tomorrow."));
        assertTrue(page(style10.findViewById(R.id.webView)).contains("<h1>Rain ahead</h1>"));
        // The expected time comes from publish_time 1766317600 s times 1000, 1766317600000 ms,
        // formatted in the test JVM's default zone, the same zone the screen runs in.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1766317600000L));
        assertTrue(page(style10.findViewById(R.id.webView)).contains("Desk " + time)); // as the list rows show it

        // Style 3 loads the same article but must wrap the title in h2 and show comm_num, 4, in
        // its footer.
        NewsDetailStyle3Activity style3 = open(NewsDetailStyle3Activity.class, "301");
        assertTrue(page(style3.findViewById(R.id.webView)).contains("<h2>Rain ahead</h2>"));
        assertEquals("4", ((TextView) style3.findViewById(R.id.mix_footer_commentNum)).getText().toString());
    }

    @Test
    public void photosDetailPagesThroughThePictures() throws Exception {
        PhotosDetailStyle10Activity photos = open(PhotosDetailStyle10Activity.class, "401");
        ViewPager pager = photos.findViewById(R.id.photos_detail_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The index label reads position plus one over the picture count, so page 0 shows 1/3.
        assertEquals("1/3", ((TextView) photos.findViewById(R.id.photos_detail_index_tv)).getText().toString());
        assertEquals("Tulips", ((TextView) photos.findViewById(R.id.photos_detail_brief_tv)).getText().toString());
        // The labels are read straight after setCurrentItem(1), so they must change on the page
        // switch itself.
        pager.setCurrentItem(1);
        assertEquals("2/3", ((TextView) photos.findViewById(R.id.photos_detail_index_tv)).getText().toString());
        assertEquals("Park", ((TextView) photos.findViewById(R.id.photos_detail_brief_tv)).getText().toString());
    }
}
