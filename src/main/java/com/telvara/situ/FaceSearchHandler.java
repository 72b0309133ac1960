package com.telvara.situ;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.avoscloud.leanchatlib.event.FaceSearchEvent;
import com.rpc.proto.chat.model.FaceItem;
import com.rpc.proto.chat.model.StatusPostResponse;
import com.telvara.tatalib.c.ResourceLookup;
import com.telvara.tatalib.model.FaceInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Turns the face search reply (371 with the matching catalogue faces, 372 on failure) into a
 * result FaceSearchEvent.
 */
final class FaceSearchHandler extends Handler {
	private final Context context;

	FaceSearchHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		FaceSearchEvent event = new FaceSearchEvent(null, FaceSearchEvent.ACTION_RESULT);
		switch (msg.what) {
		case 371:
			ArrayList<FaceInfo> faces = new ArrayList<FaceInfo>();
			for (FaceItem item : ((StatusPostResponse.Body) msg.obj).faces) {
				FaceInfo face = new FaceInfo();
				face.setFaceId(item.id);
				face.setCategortyId(item.categoryId);
				face.setText(item.text);
				face.setFaceUrl(item.url);
				face.setFaceType(item.type);
				face.setFileName("oe_" + item.id);
				face.setResId(ResourceLookup.getResourceId(context, face.getFileName()));
				for (String tag : item.tags) {
					face.addTag(tag);
				}
				faces.add(face);
			}
			event.addAllFace(faces);
			event.resultType = faces.isEmpty() ? FaceSearchEvent.RESULT_NULL : FaceSearchEvent.RESULT_SINGLE;
			break;
		case 372:
			event.resultType = FaceSearchEvent.RESULT_FAIL;
			break;
		default:
			return;
		}
		EventBus.getDefault().post(event);
	}
}
