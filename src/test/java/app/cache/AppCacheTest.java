/*
 * Robolectric tests of two app.cache parts. The first test checks that CallbackBuffer holds
 * event-sink calls until it has a target, replays them in order and passes nothing after
 * endOfStream. The second checks that MediaCache hands out one shared instance whose cache evicts
 * clips written through CacheWriter to stay within its byte quota.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.EventChannel;

@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

    @Test
    public void bufferQueuesUntilATargetIsSetAndDropsEventsAfterTheEnd() {
        List<String> seen = new ArrayList<>();
        EventChannel.EventSink sink = new EventChannel.EventSink() {
            public void success(Object event) { seen.add("ok:" + event); }
            public void error(String code, String message, Object details) { seen.add("error:" + code + "/" + message); }
            public void endOfStream() { seen.add("end"); }
        };
        CallbackBuffer buffer = new CallbackBuffer();
        // With no target set, both calls are held and the sink sees nothing.
        buffer.success("buffering");
        buffer.error("decoder", "failed", null);
        assertTrue(seen.isEmpty());
        // Setting a target delivers the held calls in the order they were made.
        buffer.setTarget(sink);
        assertEquals(Arrays.asList("ok:buffering", "error:decoder/failed"), seen);
        // With the target cleared, later calls are held again.
        buffer.setTarget(null);
        buffer.success("completed");
        buffer.endOfStream();
        // "late" follows endOfStream and is never delivered, even after a target returns.
        buffer.success("late");
        buffer.setTarget(sink);
        assertEquals(Arrays.asList("ok:buffering", "error:decoder/failed", "ok:completed", "end"), seen);
    }

    @Test
    public void mediaCacheKeepsOneCacheInTheMediaFolderWithinItsQuota() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaCache cache = MediaCache.getInstance(context, 1000);
        // A second getInstance returns the same object and ignores the new quota of 5.
        assertSame(cache, MediaCache.getInstance(context, 5));
        File source = new File(context.getCacheDir(), "clip.bin");
        for (String key : new String[] {"a", "b", "c"}) {
            Files.write(source.toPath(), new byte[400]);
            // Each pass rewrites clip.bin with 400 bytes and caches it under its own key. The
            // cache grows to 400, 800 and then 1200 bytes, and eviction brings it back to 800.
            CacheDataSource dataSource = new CacheDataSource(cache.cache, new FileDataSource());
            new CacheWriter(dataSource, new DataSpec.Builder().setUri(source.toURI().toString()).setKey(key).build(),
                    null, null).cache();
        }
        // The third clip pushes the cache past 1000 bytes: the least recently used one is evicted.
        assertEquals(800, cache.cache.getCacheSpace());
        assertFalse(cache.cache.getKeys().contains("a"));
        assertTrue(new File(context.getCacheDir(), "media").isDirectory());
        // A new CacheConfig starts with enabled set to false.
        assertFalse(new CacheConfig().enabled);
    }
}
