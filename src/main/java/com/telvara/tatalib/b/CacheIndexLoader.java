/*
 * Background scan that rebuilds a CacheDir's index from disk, adding up each file's length and the
 * number of files and recording each file's lastModified as its last use.
 */
package com.telvara.tatalib.b;

import java.io.File;

	class CacheIndexLoader implements Runnable {
        final FileCache.CacheDir cacheDir;

        CacheIndexLoader(FileCache.CacheDir cacheDir) {
            this.cacheDir = cacheDir;
        }

        @Override
        public void run() {
            int size = 0;
            int count = 0;
            File[] cachedFiles = cacheDir.dir.listFiles();
            if (cachedFiles != null) {
                for (File cachedFile : cachedFiles) {
                    size += cacheDir.sizeOf(cachedFile);
                    count += 1;
                    cacheDir.lastUsage.put(cachedFile, cachedFile.lastModified());
                }
                // The totals replace the counters only after the whole scan, and not at all when
                // the directory can't be listed.
                cacheDir.size.set(size);
                cacheDir.count.set(count);
            }
        }
    }
