/*
 * Stores byte arrays as files in one directory, one file per key, and evicts the least recently
 * used files once a count or byte limit would be passed. Instances are shared per directory and
 * process through a static map. CacheDir keeps the running size, the count and a file-to-last-use
 * map. put removes the old file, writes the new bytes and then admits the file, while get
 * refreshes last use, drops entries whose header says they expired and strips that header. The
 * counters start at zero and are replaced by the totals of a background CacheIndexLoader when its
 * scan ends.
 */
package com.telvara.tatalib.b;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {

    /**
     * Keyed by absolute directory path plus "_" and the process id, so each process gets its own
     * instance per directory.
     */
    private static Map<String, FileCache> instances = new HashMap<String, FileCache>();

    private CacheDir diskCache;

    // Entry header: 13-digit save time, '-', lifetime in seconds, then a space before the payload.
    private static class CacheEntryCodec {

        /**
         * Expired when now is past the save time plus lifetime seconds times 1000, so a lifetime
         * of 60 ends 60000 ms after the save time. Data without a header never expires. Leading
         * zeros are trimmed from the time text before it is parsed.
         */
        private static boolean isExpired(byte[] data) {
            String[] times = parseHeader(data);

            if (times != null && times.length == 2) {
                String createDateText = times[0];
                while (createDateText.startsWith("0")) {
                    createDateText = createDateText.substring(1, createDateText.length());
                }
                long createDate = Long.valueOf(createDateText);
                long lifetimeSeconds = Long.valueOf(times[1]);

                return System.currentTimeMillis() > (createDate + lifetimeSeconds * 1000);
            } else {
                return false;
            }
        }

        /**
         * Drops everything up to and including the first space when a header is present. Other
         * data is returned as the same array.
         */
        private static byte[] stripHeader(byte[] data) {
            if (hasHeader(data)) {
                int startPos = indexOf(data, ' ');
                data = copyRange(data, startPos + 1, data.length);
            }
            return data;
        }

        private static int indexOf(byte[] src, char c) {
            for (int i = 0; i < src.length; i++) {
                if (src[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns a new array of end - start bytes, and if src ends sooner the tail stays zero.
         * Throws when end is before start.
         */
        private static byte[] copyRange(byte[] src, int start, int end) {
            int len = end - start;
            if (len < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] result = new byte[len];
            System.arraycopy(src, start, result, 0, Math.min(src.length - start, len));
            return result;
        }

        /**
         * A header needs more than 15 bytes, a '-' at index 13 and its first space after index 14,
         * so at least one lifetime digit sits between the '-' and the space.
         */
        private static boolean hasHeader(byte[] datas) {
            return datas != null && datas.length > 15 && datas[13] == '-' && FileCache.CacheEntryCodec.indexOf(datas, ' ') > 14;
        }

        /**
         * Returns the 13 save-time characters and the lifetime characters between '-' and the
         * first space, or null when there is no header.
         */
        private static String[] parseHeader(byte[] datas) {
            if (hasHeader(datas)) {
                return new String[]{
                        new String(copyRange(datas, 0, 13)),
                        new String(copyRange(datas, 14, indexOf(datas, ' ')))
                };
            }
            return null;
        }
    }

    /**
     * Creates the directory when it is absent and throws RuntimeException if that fails. Index
     * loading starts in the CacheDir constructor.
     */
    private FileCache(File cacheDir, long maxSize, int maxCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        this.diskCache = new CacheDir(cacheDir, maxSize, maxCount);
    }

    /**
     * Cache under name in the app cache directory, limited to 50,000,000 bytes and
     * Integer.MAX_VALUE files.
     */
    public static FileCache getCache(Context ctx, String name) {
        File f = new File(ctx.getCacheDir(), name);
        return open(f, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static FileCache open(File cacheDir, long maxSize, int maxCount) {
        // Lookup and store build the same key, because a File's string form is its path.
        FileCache aCache = instances.get(cacheDir.getAbsoluteFile() + getProcessKey());
        // Limits apply only on the first open. Later calls for the same directory return the
        // existing instance with its original limits.
        if (aCache == null) {
            aCache = new FileCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + getProcessKey(), aCache);
        }
        return aCache;
    }

    private static String getProcessKey() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * Returns the payload without its header, or null when the key has no file, the entry expired
     * or reading failed.
     */
    public byte[] get(String key) {
        RandomAccessFile raf = null;
        byte[] byteArray = null;
        try {
            // Only a stored file has its last-use time refreshed, so a missing key leaves no entry.
            File file = diskCache.fileFor(key);
            if (!file.exists()) {
                return null;
            }
            diskCache.touch(key);
            raf = new RandomAccessFile(file, "r");
            // The whole file is read into one array sized from its length. An OutOfMemoryError
            // here is caught below and null is returned.
            byte[] fileBytes = new byte[(int) raf.length()];
            raf.read(fileBytes);
            // An expired entry is deleted through remove, which also takes it out of the index and
            // the counters.
            if (CacheEntryCodec.isExpired(fileBytes)) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                remove(key);
                return null;
            }

            byteArray = CacheEntryCodec.stripHeader(fileBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }  catch (OutOfMemoryError e) {
            e.printStackTrace();

            Log.e("OutOfMemoryError in ACache", "out of cache in ACache when get Byte for Bitmap");
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return byteArray;
    }

    public void put(String key, byte[] contentBytes) {
        // An earlier file of the key leaves the counters before the new one is counted.
        remove(key);
        File file = diskCache.fileFor(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(contentBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Admitted in finally even when writing failed, so the counters take whatever length
            // the file ends up with.
            diskCache.admit(file);
        }
    }

    /**
     * True only when a file for the key existed and was deleted.
     */
    public boolean remove(String key) {
        return diskCache.deleteKey(key);
    }

    /**
     * Bookkeeping shared with the loader thread. lastUsage maps each file to its last-use millis
     * for eviction order, and size and count track totals against the limits.
     */
    public class CacheDir {
        final Map<File, Long> lastUsage = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File dir;
        final AtomicLong size;
        final AtomicInteger count;
        private final long sizeLimit;
        private final int countLimit;

        private CacheDir(File dir, long sizeLimit, int countLimit) {
            this.dir = dir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            size = new AtomicLong();
            count = new AtomicInteger();
            loadExistingFiles();
        }

        /**
         * Stamps now both on disk and in the index, so the order survives a restart, when
         * CacheIndexLoader reads lastModified back.
         */
        private File touch(String key) {
            File file = fileFor(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            lastUsage.put(file, now);
            return file;
        }

        private void loadExistingFiles() {
            new Thread(new CacheIndexLoader(this)).start();
        }

        /**
         * First evicts until one more file fits under countLimit, then until the new file's bytes
         * fit under sizeLimit, then records the file. With countLimit 2 and two files held, one
         * oldest file is evicted and count goes 2, 1, then back to 2.
         */
        private void admit(File file) {
            int countNew = count.get();
            while (countNew + 1 > countLimit) {
                long freedSize = evictOldest();
                size.addAndGet(-freedSize);
                countNew = count.addAndGet(-1);
            }
            count.addAndGet(1);

            long fileSize = sizeOf(file);
            long sizeNew = size.get();
            // With sizeLimit 100, 90 bytes held and a 30-byte file, oldest files go until at most
            // 70 bytes remain.
            while (sizeNew + fileSize > sizeLimit) {
                long freedSize = evictOldest();
                sizeNew = size.addAndGet(-freedSize);
            }
            size.addAndGet(fileSize);

            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            lastUsage.put(file, currentTime);
        }

        /**
         * Scans every index entry for the smallest last-use time. Returns the freed byte count, or
         * 0 when nothing is indexed. The entry leaves the index only if the delete succeeds.
         */
        private long evictOldest() {
            if (lastUsage.isEmpty())
                return 0;
            Long oldestUsage = null;
            File oldestFile = null;
            Set<Map.Entry<File, Long>> entries = lastUsage.entrySet();
            // Iterating a synchronizedMap's entry set needs the map's own lock, or a concurrent
            // put can throw ConcurrentModificationException.
            synchronized (lastUsage) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestUsage = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestUsage) {
                            oldestUsage = lastValueUsage;
                            oldestFile = entry.getKey();
                        }
                    }
                }
            }
            // The length is read before deleting because a deleted file reports 0.
            long fileSize = sizeOf(oldestFile);
            if (oldestFile.delete()) {
                lastUsage.remove(oldestFile);
            }
            return fileSize;
        }

        long sizeOf(File file) {
            return file.length();
        }

        /**
         * The file name is the key's hashCode in decimal, so "a" maps to file 97 and keys with
         * equal hash codes share one file.
         */
        private File fileFor(String key) {
            return new File(dir, key.hashCode() + "");
        }

        private boolean deleteKey(String key) {
            // Returns false when no file exists for the key. A deleted file leaves the index and
            // the counters.
            File file = fileFor(key);
            // The length is taken before the delete, since afterwards it reads 0.
            long fileSize = sizeOf(file);
            if (!file.delete()) {
                return false;
            }
            lastUsage.remove(file);
            size.addAndGet(-fileSize);
            count.addAndGet(-1);
            return true;
        }
    }

}
