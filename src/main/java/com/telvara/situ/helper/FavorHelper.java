/*
 * Hands out one shared FavorFaceDao for querying and refreshing favourite faces. The DAO is
 * created lazily from the first Context passed in. Later calls reuse it and ignore their own
 * Context.
 */
package com.telvara.situ.helper;

import android.content.Context;

import com.rpc.proto.chat.model.FavorCallback;
import com.telvara.situ.data.db.FavorFaceDao;
import com.telvara.tatalib.model.MyFavorFace;

import java.util.List;

public class FavorHelper {
	private static FavorFaceDao manager;

	public static final FavorFaceDao getManager(Context context) {
		if (manager == null) {
			manager = new FavorFaceDao(context);
		}
		return manager;
	}

	public static final List<MyFavorFace> getFavorFaces(Context context, int favorTypes) {
		return getManager(context).queryFavorFaces(favorTypes);
	}

	public static final void updateFavor(Context context, FavorCallback callback) {
		getManager(context).updateFavorFaces(callback);
	}
}
