// Stand-in for the LeanCloud SDK error: a message led by its error code.
package com.avos.avoscloud;

public class AVException extends Exception {
  /**
   * Only the message keeps the code; there is no getCode as on the SDK's AVException.
   */
  public AVException(int code, String message) {
    super(code + ": " + message);
  }
}
