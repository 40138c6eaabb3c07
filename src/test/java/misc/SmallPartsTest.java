/*
 * Small checks of separate parts. StreamResetException must name its error code, LineReader must
 * split lines and reject bad arguments, and AppState must keep its order. Logger calls must not
 * throw, HtmlTemplates must inject scroll components and client info, and ViewOutlineHelper must
 * clip only for a positive radius.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;

import appstate.AppState;
import http2.frame.ErrorCode;
import http2.frame.StreamResetException;
import linereader.Encodings;
import linereader.LineReader;
import logging.Logger;
import ui.view.HtmlTemplates;
import ui.view.ViewOutlines;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Test
    public void streamResetNamesItsErrorCode() {
        StreamResetException e = new StreamResetException(ErrorCode.REFUSED_STREAM);
        assertEquals("stream was reset: REFUSED_STREAM", e.getMessage());
        // REFUSED_STREAM maps to 7, the HTTP/2 code for that error.
        assertEquals(7, e.getErrorCode().getHttpCode());
    }

    @Test
    public void lineReaderReadsLfAndCrlfLinesAndDropsAnUnterminatedTail() throws Exception {
        // "\r\n" and "\n" both end a line. The trailing "rest" has no terminator, so the third
        // readLine throws EOFException instead of returning it.
        LineReader reader = new LineReader(
                new ByteArrayInputStream("one\r\ntwo\nrest".getBytes(StandardCharsets.US_ASCII)), Encodings.SUPPORTED);
        assertEquals("one", reader.readLine());
        assertEquals("two", reader.readLine());
        try {
            reader.readLine();
            fail();
        } catch (EOFException expected) {
        }
        try {
            // UTF-8 as the charset is rejected with IllegalArgumentException.
            new LineReader(new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_8);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A zero int argument is also rejected.
            new LineReader(new ByteArrayInputStream(new byte[0]), 0, Encodings.SUPPORTED);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void appStateKeepsItsOrder() {
        // FOREGROUND must stay at index 1, so reordering the constants breaks this check.
        assertEquals(AppState.FOREGROUND, AppState.values()[1]);
    }

    @Test
    public void loggerTakesTheInstanceAndTaggedForms() {
        // No assertion here: the test passes if both calls, through the instance, return without
        // throwing.
        Logger.Companion.getInstance().info("AliPay", "paid");
        Logger.Companion.getInstance().error("ConfigCenter", "failed");
    }

    @Test
    public void scrollComponentsAreInjectedWithClientInfo() {
        // The page sets hmas_tag to "section" and holds a hidden div marked "12_3". The data maps
        // that mark to a style and an aspect.
        String page = "<script>window.hmas_tag = \"section\"</script>"
                + "<div hmas_mark=\"12_3\" style=\"display:none\"></div><script>window.clientInfo;window.newsInfo</script>";
        String data = "{\"12_3\":{\"style_code\":\"color:red;\",\"aspect\":\"16:9\"}}";
        String out = HtmlTemplates.INSTANCE.injectScrollComponents(page, data, "{\"id\":1}", null);
        // The mark "12_3" gives a section with type 12 and ratio 16:9, whose style is "height:
        // 10px" followed by the style_code. out is passed as the message so a failure shows the
        // whole page.
        assertTrue(out, out.contains("<section class=\"scroll-render hmas-srid-12_3\" data-component-type='12' "
                + "data-component-ratio='16:9' style=\"width: 100%; height: 10px; color:red;\"></section>"));
        // With null as the last argument, the injected client info holds hmas_nightStyle "0" and
        // hmas_fontSize "2".
        assertTrue(out, out.contains("hmas_nightStyle : \"0\", hmas_fontSize : \"2\""));
        assertTrue(out, out.contains("window.newsInfo = {\"id\":1}"));
    }

    @Test
    public void roundedClipClipsOnlyForAPositiveRadius() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A radius of 0 leaves clipping to the outline off, and 8 turns it on.
        ViewOutlines.ViewOutlineHelper.applyRoundedClip(view, 0);
        assertTrue(!view.getClipToOutline());
        ViewOutlines.ViewOutlineHelper.applyRoundedClip(view, 8);
        assertTrue(view.getClipToOutline());
    }
}
