// Stand-in for the LeanCloud SDK file: the URL it is served from and its metadata.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVFile {
  private final String url;
  private final Map<String, Object> metaData = new HashMap<String, Object>();

  /**
   * The name argument is dropped, though the SDK's AVFile keeps it for getName.
   */
  public AVFile(String name, String url, Map<String, Object> metaData) {
    this.url = url;
    if (metaData != null) {
      this.metaData.putAll(metaData);
    }
  }

  public String getUrl() {
    return url;
  }

  public Map<String, Object> getMetaData() {
    return metaData;
  }
}
