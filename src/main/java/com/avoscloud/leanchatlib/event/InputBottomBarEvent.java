/*
 * Describes an input bottom bar action as one of six action codes, an arbitrary Object tag, and an
 * optional FaceInfo.
 */
package com.avoscloud.leanchatlib.event;

import com.telvara.tatalib.model.FaceInfo;

public class InputBottomBarEvent {

    /**
     * The codes run from 0 to 5 and are stored in eventAction.
     */
    public static final int INPUTBOTTOMBAR_OFFCIAL_ACTION = 0;
    public static final int INPUTBOTTOMBAR_FAVOR_ACTION = 1;
    public static final int INPUTBOTTOMBAR_SEARCH_ACTION = 2;
    public static final int INPUTBOTTOMBAR_CREATE_ACTION = 3;
    public static final int INPUTBOTTOMBAR_SEND_TEXT_ACTION = 4;
    public static final int INPUTBOTTOMBAR_SEND_URL_ACTION = 5;
    public FaceInfo faceInfo = null ;
    public int eventAction;
    public Object tag;

    /**
     * faceInfo stays null with this constructor.
     */
    public InputBottomBarEvent(int eventAction, Object tag) {
        super();
        this.eventAction = eventAction;
        this.tag = tag;
    }

    public InputBottomBarEvent(int eventAction, Object tag, FaceInfo faceInfo) {
        super();
        this.eventAction = eventAction;
        this.tag = tag;
        this.faceInfo = faceInfo;
    }
}
