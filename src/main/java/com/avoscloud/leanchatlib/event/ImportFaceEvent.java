/*
 * Carries one category id, which defaults to zero.
 */
package com.avoscloud.leanchatlib.event;

public class ImportFaceEvent {
    public int categoryId;
}
