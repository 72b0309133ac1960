/*
 * Carries one background request as a type code with an optional URL and target id. Each
 * constructor sets all three fields and leaves the unused ones null.
 */
package com.avoscloud.leanchatlib.event;

public class BGUrlHandleEvent {
    public static final int TYPE_BG_RESTORE = 0;
    public static final int TYPE_BG_REPORT = 1;
    public static final int TYPE_BG_HANDLE_URL = 2;
    public static final int TYPE_BG_SELF_CHANGE = 3;

    public String url;
    public int type = -1;
    public String targetId;

    public BGUrlHandleEvent(int type){
        this.type = type;
        this.url = null;
        this.targetId = null;
    }

    /**
     * A URL alone always gives the type TYPE_BG_HANDLE_URL.
     */
    public BGUrlHandleEvent(String url){
        this.url = url;
        this.targetId = null;
        this.type = TYPE_BG_HANDLE_URL;
    }

    public BGUrlHandleEvent(int type, String url,String targetId){
        this.url = url;
        this.type = type;
        this.targetId = targetId;

    }

}
