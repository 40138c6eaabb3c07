/*
 * Keeps one file-backed sink per priority, each owning a directory under filesDir/zyanalytics
 * named by the priority value, 0 for PRIORITIZED and 10 for NORMAL. Tmp files hold pending data;
 * once one reaches the rotate size it is promoted by moving it to a new bullet file, and
 * listBulletFiles returns the bullets newest first. createSinks builds the shared map once per
 * process under a lock, and getSinks builds it lazily with a default config when nothing has yet.
 * File names carry the priority name, the process id and a millisecond timestamp.
 */
package analytics.event;

import android.content.Context;
import android.os.Process;

import analytics.util.Log;
import analytics.util.Provider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

public class SinkProtocols {

    /**
     * Volatile so a map published by createSinks is seen by threads that read it without the lock;
     * ordered by comparePriority, so PRIORITIZED (0) sorts before NORMAL (10).
     */
    public static volatile TreeMap<Priority, Sink> sinks;

    public static Map<Priority, Sink> getSinks(final Context context) {
        Log.debug("SinkProtocols", "SinkProtocols.get() on pid " + Process.myPid());
        try {
            if (sinks == null) {
                createSinks(context, () -> defaultConfig());
            }
            return Collections.unmodifiableMap(sinks);
        } catch (Exception throwable) {
            Log.error("SinkProtocols", "SinkProtocols.get(context) on pid " + Process.myPid() + " Error.", throwable);
        }
        return null;
    }

    /**
     * Requires createSinks or getSinks to have run; the map is read directly.
     */
    public static Sink getSink(final Priority level) {
        Log.debug("SinkProtocols", "SinkProtocols.get() on pid " + Process.myPid());
        return sinks.get(level);
    }

    public static boolean isPrioritized(Priority level) {
        return getValue(level) == getValue(Priority.PRIORITIZED);
    }

    private static int getValue(Priority level) {
        return level.value;
    }
    
    /**
     * Negative when lhs is more urgent: PRIORITIZED against NORMAL gives 0 - 10 = -10.
     */
    public static int comparePriority(Priority lhs, Priority rhs) {
        return getValue(lhs) - getValue(rhs);
    }

    public static AnalyticsConfig defaultConfig() {
        return new AnalyticsConfig.Builder().build();
    }

    /**
     * Builds the whole map locally and assigns it in one step, so readers never see a partly
     * filled map; later calls keep the first map whatever config provider they pass.
     */
    public static synchronized void createSinks(final Context context, final Provider<AnalyticsConfig> configProvider) {
        
        Log.info("SinkProtocols", "SinkProtocols.create() on pid " + Process.myPid());
        if (sinks != null) {
            Log.warn("SinkProtocols", "SinkProtocols have already been created");
            return;
        }
        TreeMap<Priority, Sink> created = new TreeMap<>((lhs, rhs) -> comparePriority(lhs, rhs));
        created.put(Priority.NORMAL, new SinkProtocols.FileSink(context, configProvider, Priority.NORMAL));
        created.put(Priority.PRIORITIZED, new SinkProtocols.FileSink(context, configProvider, Priority.PRIORITIZED));
        sinks = created;

    }

    public static class FileSink implements Sink {
        public final File directory;
        public final Priority priority;
        public String tmpPrefixCache;
        public String bulletPrefixCache;
        public Provider<AnalyticsConfig> configSupplier;

        public FileSink(final Context context, final Provider<AnalyticsConfig> configProvider, final Priority level) {
            priority = level;
            configSupplier = configProvider;
            // For NORMAL this gives filesDir/zyanalytics/10.
            directory = new File(new File(context.getFilesDir(), "zyanalytics"), String.valueOf(getValue(level)));
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    directory.mkdirs();
                }
            }
        }

        @Override
        public Priority getPriority() {
            return priority;
        }

        /**
         * Only one tmp file stays open: with a rotate size of 3000 and tmp files of 3500 and 1200
         * bytes in listing order, the first is promoted and the second returned; any further tmp
         * file would also be promoted, however small.
         */
        @Override
        public File findOrCreateTmpFile() {

            List<File> tmps = new ArrayList<>();
            for (File file : directory.listFiles()) {
                String fileName = file.getName();
                if (file.isFile() && fileName.substring(0, 5).equals("_tmp_")) {
                    tmps.add(file);
                }
            }

            // keep the first tmp file that still has room, promote all the others
            File file = null;
            for (File tmp : tmps) {
                if (file == null && tmp.length() < configSupplier.get().getRotateSizeBytes()) {
                    file = tmp;
                } else {
                    try {
                        promoteFile(tmp);
                    } catch (IOException throwable) {
                        Log.error("SinkProtocols", "rotateTmp() failed, has to give up the tmp file: " + tmp.getPath(), throwable);
                    }
                }
            }
            return file != null ? file : newTmpFile();
        }

        /**
         * Name is the prefix plus current millis; on a clash, _2, _3 and so on are appended with a
         * fresh timestamp until unused. Only a name is chosen; the file itself is not created
         * here.
         */
        @Override
        public File newTmpFile() {
            String prefix = tmpPrefix();
            File file = new File(directory, prefix + System.currentTimeMillis());
            if (!file.exists()) {
                return file;
            }
            int i = 2;
            do {
                file = new File(directory, prefix + System.currentTimeMillis() + "_" + i);
                i++;
            } while (file.exists());
            return file;
        }

        @Override
        public File promoteFile(File file) throws IOException {
            if (file.exists()) {
                FileUtils.moveFile(file, newBulletFile());
            }
            return newTmpFile();
        }

        /**
         * A name must be longer than the seven-character prefix bullet_ to count.
         */
        @Override
        public Collection<File> listBulletFiles() {

            List<File> bullets = new ArrayList<>();
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    String fileName = file.getName();
                    if (7 < fileName.length() && fileName.substring(0, 7).equals("bullet_")) {
                        bullets.add(file);
                    }
                }
            }

            // newest first, by the timestamp part of the file name
            Collections.sort(bullets, new Comparator<File> () {
                @Override
                public int compare(File file1, File file2) {
                    try {
                        // A name like bullet_NORMAL_<pid>_<millis> splits into four parts, so
                        // index 3 is the timestamp; a collision suffix lands at index 4 and is
                        // ignored. A name that fails to parse compares as -1.
                        long time1 = Long.parseLong(file1.getName().split("_")[3]);
                        long time2 = Long.parseLong(file2.getName().split("_")[3]);
                        return time1 < time2 ? 1 :(time1 == time2  ? 0 : -1);

                    } catch (Exception e) {
                        Log.info("SinkProtocols", "file sort fail");
                    }
                    return -1;
                }
            });
            return bullets;
        }

        public final File newBulletFile() {
            String prefix = bulletPrefix();
            File file = new File(directory, prefix + System.currentTimeMillis());
            if (!file.exists()) {
                return file;
            }
            int i = 2;
            do {
                file = new File(directory, prefix + System.currentTimeMillis() + "_" + i);
                i++;
            } while (file.exists());
            return file;
        }

        /**
         * Cached because priority and process id stay fixed for the sink's life; the priority
         * appears by enum name, giving bullet_PRIORITIZED_<pid>_.
         */
        public final String bulletPrefix() {
            if (bulletPrefixCache != null) {
                return bulletPrefixCache;
            }
            return bulletPrefixCache  = "bullet_" + priority + "_" + Process.myPid() + "_";
        }

        public final String tmpPrefix() {
            if (tmpPrefixCache != null) {
                return tmpPrefixCache;
            }
            return tmpPrefixCache  = "_tmp_" + priority + "_" + Process.myPid() + "_";
        }
    }

    /**
     * A lower value is more urgent; the value also names the sink's directory.
     */
    public enum Priority {
        NORMAL(10), PRIORITIZED(0);
        public int value;

        Priority(int v) {
            this.value = v;
        }

    }

    public interface Sink {
        Priority getPriority();

        File findOrCreateTmpFile();

        File newTmpFile();

        Collection<File> listBulletFiles();

        File promoteFile(File file) throws IOException;
    }
}
