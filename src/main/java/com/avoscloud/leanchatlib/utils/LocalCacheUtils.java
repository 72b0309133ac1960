/*
 * Fetches a URL over HTTP into a local file path, either on the calling thread with downloadFile
 * or on a new thread with downloadFileAsync. The boolean result tells whether the target file
 * exists afterwards.
 */
package com.avoscloud.leanchatlib.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads chat files (voice, images) into their local cache path.
 */
public class LocalCacheUtils {

  public static void downloadFileAsync(final String url, final String localPath) {
    // One new thread per call. The download's result is dropped, so callers have to check for the
    // file later.
    new Thread(new Runnable() {
      @Override
      public void run() {
        downloadFile(url, localPath);
      }
    }).start();
  }

  /**
   * A file already there is kept; the download goes to a temporary file renamed when complete.
   */
  public static boolean downloadFile(String url, String localPath) {
    File file = new File(localPath);
    // The target is only created by the rename below, so an existing file is a finished one.
    if (file.exists()) {
      return true;
    }
    // Creates any missing directories, such as chat_files on first use.
    file.getParentFile().mkdirs();
    File tmp = new File(localPath + ".tmp");
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      // Allows 10 s to connect and 20 s between reads; a timeout is an IOException and is handled
      // below.
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(20000);
      // Any status other than 200 returns false before a temp file is created.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return false;
      }
      InputStream in = conn.getInputStream();
      OutputStream out = new FileOutputStream(tmp);
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      out.close();
      in.close();
      // Returns false if the rename fails, and the temp file then stays.
      return tmp.renameTo(file);
    } catch (IOException e) {
      Log.w("LocalCacheUtils", "download " + url + " failed", e);
      // A half-written temp file is removed, so the next attempt starts fresh.
      tmp.delete();
      return false;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
}
