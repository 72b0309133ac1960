/*
 * Reads the whole asset into memory, parses it as a JSON object with a "categories" array, and
 * turns every face of every category into one comma-separated line. Any failure is logged and the
 * lines built so far are returned, so a broken file gives a short or empty list, never null.
 */
package com.telvara.tatalib.c;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled face catalogue (assets/face_catalogue.json) as face lines
 * "id,url,categoryId,type,text", grouped by category as EmojiParser.loadFaces expects.
 */
final class EmojiRepository {

	static List<String> loadFaceList(Context context) {
		List<String> lines = new ArrayList<String>();
		try {
			InputStream in = context.getAssets().open("face_catalogue.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns zero or less, appending each chunk to the buffer.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONArray categories = new JSONObject(out.toString("UTF-8")).getJSONArray("categories");
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				JSONArray faces = category.getJSONArray("faces");
				for (int j = 0; j < faces.length(); j++) {
					JSONObject face = faces.getJSONObject(j);
					// The category id comes from the enclosing category object, so faces keep the
					// order of their categories; a face without "type" gets 1.
					lines.add(face.getInt("id") + "," + face.getString("url") + "," + category.getInt("id") + ","
							+ face.optInt("type", 1) + "," + face.getString("text"));
				}
			}
		} catch (Exception e) {
			LogUtil.error("devlog", "face catalogue load error");
			e.printStackTrace();
		}
		return lines;
	}
}
