/*
 * Builds image-service query suffixes for thumbnails, storage keys for new uploads, and shared
 * display options for the image loader. getThumbnailUrl maps an image type and size code to a
 * "?imageView2/..." suffix. The suffix comes from buildSquareUrl, buildSizedUrl or buildWidthUrl,
 * each ending in appendJpgFormat. Uploads name their files with buildImageKeys and then run an
 * UploadTask on TaskExecutor, which reports through UploadCallback. The UploadManager is created
 * on first use.
 */
package com.telvara.situ.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.proto.message.api.model.ImageResponse.ImageUrlResult;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.telvara.situ.R;
import com.telvara.tatalib.c.ArrayUtils;
import com.telvara.tatalib.c.UrlUtil;

@SuppressLint("SimpleDateFormat")
public class ImageUrls {
	private static UploadManager uploadManager;
	/**
	 * Avatar and group-avatar options differ only in placeholder. RGB_565 stores 2 bytes per pixel
	 * with no alpha, half of ARGB_8888.
	 */
	public static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.mipmap.default_avatar).showImageForEmptyUri(R.mipmap.default_avatar).bitmapConfig(Bitmap.Config.RGB_565).build();
	public static final DisplayImageOptions groupAvatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.mipmap.default_group_avatar).showImageForEmptyUri(R.mipmap.default_group_avatar).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * ImageScaleType.NONE decodes photos at full size rather than scaling them down to the target
	 * view.
	 */
	public static final DisplayImageOptions photoOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).considerExifParams(true).showImageOnLoading(R.drawable.default_loading_photo).showImageForEmptyUri(R.drawable.default_loading_photo).bitmapConfig(Bitmap.Config.RGB_565).build();

	public static UploadManager getUploadManager() {
		// The image store answers at this host:port; the SDK adds "http://".
		if (uploadManager == null) uploadManager = new UploadManager(new Configuration.Builder()
				.zone(new FixedZone(new String[]{"img.example:53000"})).useHttps(false).build());
		return uploadManager;
	}

	/**
	 * Returns only a query suffix, not a full URL. Example: type 4 with size 2 gives
	 * "?imageView2/1/w/800/format/jpg". An unlisted size falls back per type, and an unlisted type
	 * gives "".
	 */
	public static String getThumbnailUrl(int imageType, byte imageSize) {
		switch (imageType) {
			case 2:
			case 3:
				switch (imageSize) {
					case 23:
						return buildSquareUrl(800, true);
					case 24:
						return buildSquareUrl(800, true);
					case 25:
						return buildSquareUrl(250, true);
					case 26:
						return buildSquareUrl(800, true);
					case 31:
						return buildSizedUrl(180, 122, true);
					case 32:
						return buildSizedUrl(800, 544, true);
				}
				return buildWidthUrl(180, true);
			case 7:
				switch (imageSize) {
					case 41:
						return buildWidthUrl(250, false);
					case 42:
						return buildWidthUrl(640, false);
					case 43:
						return buildWidthUrl(250, false);
				}

				// Type 7 has no fallback size, so other size codes get an empty suffix.
				return "";
			case 4:
				switch (imageSize) {
					case 2:
						return buildWidthUrl(800, true);
					case 3:
						return buildWidthUrl(250, true);
					case 5:
						return buildWidthUrl(80, true);
				}
				return buildWidthUrl(160, true);
			case 5:
				return buildWidthUrl(160, true);
		}
		return "";
	}

	/**
	 * Despite the name, this emits mode 2 with a width only. A side of -1 omits the width
	 * entirely.
	 */
	public static String buildSquareUrl(int side, boolean asJpg) {
		if (side == -1) return appendJpgFormat("?imageView2/2", asJpg);
		return appendJpgFormat("?imageView2/2/w/" + side, asJpg);
	}

	public static String buildSizedUrl(int width, int height, boolean asJpg) {
		return appendJpgFormat("?imageView2/1/w/" + width + "/h/" + height, asJpg);
	}

	public static String buildWidthUrl(int width, boolean asJpg) {
		return appendJpgFormat("?imageView2/1/w/" + width, asJpg);
	}

	public static String getFullUrl(String url) {
		if (url != null && url.startsWith("http://")) return url;
		return UrlUtil.toAbsoluteUrl(url + defaultAvatarUrl());
	}

	/**
	 * Resolves through the type-4 fallback, since size 4 is not listed:
	 * "?imageView2/1/w/160/format/jpg".
	 */
	public static String defaultAvatarUrl() {
		return getThumbnailUrl(4, (byte) 4);
	}

	public static String appendJpgFormat(String url, boolean asJpg) {
		return asJpg ? url + "/format/jpg" : url;
	}

	/**
	 * The callback is invoked from UploadTask.run on whatever thread TaskExecutor uses, not on the
	 * caller's thread.
	 */
	public static void uploadImages(Context context, String[] imageKeys, UploadCallback callback) {
		TaskExecutor.getInstance().execute(new UploadTask(context, imageKeys, callback));
	}

	/**
	 * Every key shares one timestamp. Example: userId 7, type 1, count 2 gives "feed/normal/" plus
	 * the md5 of "7_<ms>_0", then of "7_<ms>_1", each ending ".jpg". A single image omits the
	 * index suffix.
	 */
	public static String[] buildImageKeys(long userId, int imageType, int imageCount) {
		String[] imageKeys = new String[imageCount];
		String prefix = "";
		switch (imageType) {
			case 0:
				prefix = "face/";
				break;
			case 1:
				prefix = "feed/normal/";
				break;
			case 2:
				prefix = "sig/normal/";
				break;
			case 3:
				prefix = "forum/normal/";
				break;
			case 4:
				prefix = "avatar/";
				break;
			case 5:
				prefix = "life/main/";
				break;
			case 6:
				prefix = "verify/";
				break;
		}

		// Keys are built only when ArrayUtils.isNotEmpty accepts the prefix, which is empty for
		// unlisted types. Otherwise null is returned. A negative imageCount throws when the array
		// is allocated above.
		if (ArrayUtils.isNotEmpty(prefix)) {
			long timeStamp = System.currentTimeMillis();
			if (imageCount == 1) {
				imageKeys[0] = prefix + AppUtils.md5(userId + "_" + timeStamp) + ".jpg";
			} else {
				for (int i = 0; i < imageCount; i++) {
					imageKeys[i] = prefix + AppUtils.md5(userId + "_" + timeStamp + "_" + i) + ".jpg";
				}
			}
		} else {
			imageKeys = null;
		}
		return imageKeys;
	}

	public static abstract interface UploadCallback {
		public abstract void onSuccess(ImageUrlResult urlResult);

		public abstract void onFailure(String message);
	}
}
