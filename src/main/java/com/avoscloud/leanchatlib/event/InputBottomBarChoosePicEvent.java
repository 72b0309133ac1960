/*
 * Carries a request code that is fixed at construction and read back through getRequestCode.
 */
package com.avoscloud.leanchatlib.event;

public class InputBottomBarChoosePicEvent {

    private int requestCode;

    public InputBottomBarChoosePicEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
