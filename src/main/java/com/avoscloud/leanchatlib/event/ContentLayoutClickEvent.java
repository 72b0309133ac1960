/*
 * Carries a single public user id, which is null until a caller assigns it.
 */
package com.avoscloud.leanchatlib.event;

public class ContentLayoutClickEvent {

    public String userId;
}
