/*
 * Carries face content text and a file path, and both are null until assigned.
 */
package com.avoscloud.leanchatlib.event;

public class CreateFaceEvent {

    public String faceContent;
    public String filePath;
}
