/*
 * Receives face events: a chosen FaceInfo, a search key, a drawable with its face to send, and an
 * adapter to show for a face.
 */
package com.telvara.tatalib.a;

import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.telvara.tatalib.model.FaceInfo;

public interface FaceInfoCallback {

	public void onFaceInfo(final FaceInfo faceInfo); 

	public void requestService(String searchKey);

	public void sendEmojMsg(boolean isOffcial, Drawable drawable, FaceInfo faceInfo);

	public void showFaceView(BaseAdapter adapter, FaceInfo faceInfo);
}
