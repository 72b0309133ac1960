/*
 * Carries a list of MyFavorFace items, which is null until assigned.
 */
package com.avoscloud.leanchatlib.event;

import com.telvara.tatalib.model.MyFavorFace;

import java.util.List;

public class GetMyFaceEvent {
    public List<MyFavorFace> faces;
}
