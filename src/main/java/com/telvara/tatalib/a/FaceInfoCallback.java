package com.telvara.tatalib.a;

import com.telvara.tatalib.model.FaceInfo;

/**
 * Hands a single FaceInfo to the implementer.
 */
public interface FaceInfoCallback {

	public void onFaceInfo(final FaceInfo faceInfo); 
}
