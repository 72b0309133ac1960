package com.telvara.situ.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rpc.proto.chat.model.FavorCallback;
import com.telvara.tatalib.model.MyFavorFace;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite faces on the device, one row per face id.
 */
public class FavorFaceDao extends SQLiteOpenHelper {
	private static final String TABLE = "favor_face";

	public FavorFaceDao(Context context) {
		super(context.getApplicationContext(), "favor_face.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " face_id INTEGER UNIQUE, category_id INTEGER, face_type INTEGER, tag TEXT,"
				+ " face_url TEXT, text TEXT, owner_type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores the entry, replacing an earlier one with the same face id.
	 */
	public synchronized void updateFavorFaces(FavorCallback callback) {
		ContentValues values = new ContentValues();
		values.put("face_id", callback.faceId);
		values.put("category_id", callback.categoryId);
		values.put("face_type", callback.faceType);
		values.put("tag", callback.tag);
		values.put("face_url", callback.faceUrl);
		values.put("text", callback.text);
		values.put("owner_type", callback.ownerType);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The faces of this owner type, newest first.
	 */
	public synchronized List<MyFavorFace> queryFavorFaces(int ownerType) {
		List<MyFavorFace> faces = new ArrayList<MyFavorFace>();
		Cursor c = getReadableDatabase().query(TABLE, null, "owner_type = ?",
				new String[]{String.valueOf(ownerType)}, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				MyFavorFace face = new MyFavorFace();
				face.setFaceId(c.getInt(c.getColumnIndex("face_id")));
				face.setCategortyId(c.getInt(c.getColumnIndex("category_id")));
				face.setFaceType(c.getInt(c.getColumnIndex("face_type")));
				face.setTag(c.getString(c.getColumnIndex("tag")));
				face.setFaceUrl(c.getString(c.getColumnIndex("face_url")));
				face.setText(c.getString(c.getColumnIndex("text")));
				face.setOwnerType(c.getInt(c.getColumnIndex("owner_type")));
				faces.add(face);
			}
		} finally {
			c.close();
		}
		return faces;
	}
}
