/*
 * Turns text into emoji display. Bracketed tokens become scaled image spans, and a whole text that
 * is a pipe-delimited anim key becomes a 120dp animated background. A singleton holds the
 * catalogue that loadFaceLists builds from EmojiRepository lines: each face's text key maps to its
 * FaceInfo and drawable names, and faces are grouped into categories with pages of 8. Lookups find
 * nothing until that load has run. GIFs decode on a GifLoadThread and come back through the
 * caller's Handler as messages whose objects match what handleGifDecoded and showGifError accept.
 */
package com.telvara.tatalib.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvara.tatalib.model.CategoryInfo;
import com.telvara.tatalib.model.FaceInfo;
import com.telvara.tatalib.model.GifAnimationDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {

	private static EmojiParser instance;

	/**
	 * Anim keys must be 3 to 10 characters long, pipes included.
	 */
	private static int maxKeyLength = 10;
	private static int minKeyLength = 3;
	/**
	 * Icon sizes are cached in pixels on first use, and -1 means not yet computed.
	 */
	private static int smallIconSize = -1;
	private static int bigIconSize = -1;

	/**
	 * Maps a text key to the drawable name oe_<id>, which is preferred when a token is rendered.
	 */
	private HashMap<String, String> resourceNameByKey = new HashMap<>();
	/**
	 * Maps a text key to the face url, used as the drawable name when the first map has none.
	 */
	private HashMap<String, String> fallbackResourceByKey = new HashMap<>();
	/**
	 * Maps a text key to its face, for findFace and findAnimFace.
	 */
	private HashMap<String, FaceInfo> faceInfoByKey = new HashMap<>();

	private List<HashMap> gifHolders = new ArrayList<>();

	private List<FaceInfo> animFaces = new ArrayList<FaceInfo>();
	private List<FaceInfo> emojiFaces = new ArrayList<FaceInfo>();
	private List<FaceInfo> bigFaces = new ArrayList<FaceInfo>();
	private List<FaceInfo> smallFaces = new ArrayList<FaceInfo>();

	/**
	 * One entry per category, in the order of categories, each holding that category's pages of 8
	 * faces.
	 */
	public List<List<List<FaceInfo>>> pagedGroups = new ArrayList<List<List<FaceInfo>>>();

	public List<List<FaceInfo>> pagesType1 = new ArrayList<List<FaceInfo>>();
	public List<List<FaceInfo>> pagesType2 = new ArrayList<List<FaceInfo>>();
	public List<List<FaceInfo>> pagesType3 = new ArrayList<List<FaceInfo>>();
	public List<List<FaceInfo>> pagesType4 = new ArrayList<List<FaceInfo>>();

	public List<CategoryInfo> categories = new ArrayList<CategoryInfo>();

	private EmojiParser() {
	};

	/**
	 * Rounds up: 17 faces at 8 per page give 3 pages, and 0 faces give 0.
	 */
	private int pageCount(int count, int numPerPage) {
		return (int) Math.ceil(((float) count) / numPerPage);
	}

	public static int setEmojiText(Context context, TextView textView, CharSequence text) {
		return setEmojiTextWithSize(context, textView, text, getBigIconSize(context));
	}

	/**
	 * Returns the anim face id when the text is an anim key whose drawable exists, else 0. Both
	 * branches reset the view's size and background, so nothing carries over from its previous
	 * text.
	 */
	public static int setEmojiTextWithSize(Context context, TextView textView, CharSequence text, int iconSize) {
		int ret = 0;
		String content = (text == null) ? "" : text.toString();
		FaceInfo faceInfo = findAnimFace(content);
		if (faceInfo != null) {
			LogUtil.debug("devlog", "parsing anim emoji text");
			textView.setText("");
			ViewGroup.LayoutParams params = textView.getLayoutParams();
			params.width = DensityUtil.dpToPx(context, 120);
			params.height = params.width;
			textView.setLayoutParams(params);

			// The drawable is named faceUrl plus "_single", and id 0 means none exists.
			int id = context.getResources().getIdentifier(faceInfo.getFaceUrl() + "_single", "drawable",
					context.getPackageName());
			if (id == 0) {
				Log.e("devlog", "动态表情解析出错");
				textView.setText("(动态表情解析出错)");
			} else {
				textView.setBackgroundResource(id);
				ret = faceInfo.getFaceId();
			}
		} else {
			textView.setBackgroundDrawable(null);
			ViewGroup.LayoutParams params = textView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			textView.setLayoutParams(params);

			// Only an iconSize equal to the small size renders small. Any other value renders at
			// the big size, not at iconSize.
			textView.setText((iconSize == EmojiParser.getSmallIconSize(context)) ?
					EmojiParser.getInstance().toSpannable(context, content) : EmojiParser.getInstance().toSpannableBig(context, content), TextView.BufferType.SPANNABLE);
		}
		return ret;
	}

	public static EmojiParser getInstance() {
		if (instance == null) {
			instance = new EmojiParser();

		}
		return instance;
	}

	public static FaceInfo findAnimFace(CharSequence text) {
		FaceInfo ret = null;
		if (text != null) {
			String key = text.toString();
			// "|ab|" (length 4) is looked up, while "|a" or an 11-character key is not.
			if (key.length() <= maxKeyLength && key.length() >= minKeyLength && key.startsWith("|") && key.endsWith("|")) {
				ret = EmojiParser.getInstance().faceInfoByKey.get(key);
			}
		}
		return ret;
	}

	/** The catalogue face whose text key is the whole text, or null. */
	public static FaceInfo findFace(CharSequence text) {
		return text == null ? null : EmojiParser.getInstance().faceInfoByKey.get(text.toString());
	}

	/**
	 * Takes the items from perNum*pageNum up to the list end and pads the page with empty FaceInfo
	 * up to perNum. Page 2 of 17 faces at 8 per page holds face 16 plus 7 blanks. A start past the
	 * end makes subList throw.
	 */
	private ArrayList<FaceInfo> subPage(List<FaceInfo> faces, int pageNum, int perNum) {
		int maxNum = faces.size();
		int startPos = perNum * pageNum;
		int endPos = startPos + perNum;

		if (endPos > maxNum) {
			endPos = maxNum;
		}

		ArrayList<FaceInfo> newFaces = new ArrayList<FaceInfo>();
		newFaces.addAll(faces.subList(startPos, endPos));
		if (newFaces.size() < perNum) {
			for (int i = newFaces.size(); i < perNum; i++) {
				newFaces.add(new FaceInfo());
			}
		}

		return newFaces;
	}

	/**
	 * 20sp is converted once with the first context's density and reused afterwards.
	 */
	public static int getSmallIconSize(Context context) {
		if (smallIconSize == -1)
			smallIconSize = DensityUtil.spToPx(context, 20);
		return smallIconSize;
	}

	/**
	 * Sizes the view to a 120dp square at once and decodes on a new thread. emojiId must be a raw
	 * resource id.
	 */
	public static void loadGifAsync(final Context context, final Handler handler, TextView animView, int emojiId) {
		animView.setText("");
		ViewGroup.LayoutParams params = animView.getLayoutParams();
		params.width = DensityUtil.dpToPx(context, 120);
		params.height = params.width;
		animView.setLayoutParams(params);
		
		new GifLoadThread(context, emojiId, animView, handler).start();

	}

	/**
	 * Finds the first bracket token at or after start that has a drawable, spans it with the
	 * bitmap, then recurses from the token's end and stops this loop. Each recursion rescans from
	 * the beginning and skips matches before start. Tokens without a name or drawable stay as
	 * text. For "[a]x[b]" it spans [a], recurses at 3 and spans [b].
	 */
	private void replaceFaces(Context context, SpannableString sp, Pattern pattern, int start, int iconSize)
			throws Exception {
		Matcher matcher = pattern.matcher(sp);
		while (matcher.find()) {
			String token = matcher.group();
			if (matcher.start() < start) {
				continue;
			}

			String resName = resourceNameByKey.get(token);
			String fallbackResName = fallbackResourceByKey.get(token);

			if (TextUtils.isEmpty(resName) && TextUtils.isEmpty(fallbackResName)) {
				continue;
			}

			int resId = 0;
			if (!TextUtils.isEmpty(resName)) {
				resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
			} else {
				resId = context.getResources().getIdentifier(fallbackResName, "drawable", context.getPackageName());
			}
			if (resId == 0) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			// Scaled to a square of iconSize pixels whatever the source's proportions.
			bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			int end = matcher.start() + token.length();
			sp.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// The recursion ends when a span reaches the end of the text or no later token
			// matches.
			if (end < sp.length()) {
				replaceFaces(context, sp, pattern, end, iconSize);
			}
			break;
		}
	}

	/**
	 * Adds the view's background gif to the caller's list. Once the list holds 4 or more, they are
	 * all stopped and removed from it on a background thread.
	 */
	public static void startGifAnim(TextView animView, ArrayList<GifAnimationDrawable> currentAnimGifDrawables) {
		Drawable gifBgDrawable = animView.getBackground();
		if (gifBgDrawable instanceof GifAnimationDrawable) {
			currentAnimGifDrawables.add((GifAnimationDrawable) gifBgDrawable);
		}
		if (currentAnimGifDrawables.size() >= 4) {
			new GifRecycleThread(currentAnimGifDrawables).start();
		}
	}

	public static void showGifError(Object obj) {
		if (obj instanceof TextView) {
			TextView animView = (TextView) obj;
			animView.setText("(动态表情播放出错)");
		}
	}

	/**
	 * Expects the map built by GifLoadThread. Any other object is ignored, and a failed cast is
	 * logged.
	 */
	public static void handleGifDecoded(Object obj) {
		if (obj instanceof HashMap) {
			try {
				HashMap map = (HashMap) obj;
				TextView animView = (TextView) map.get("tata_mkey_textview");
				GifAnimationDrawable gifDrawable = (GifAnimationDrawable) map.get("tata_mkey_gif");
				animView.setBackgroundDrawable(gifDrawable);
				// Set to loop and restarted from the first frame. start() is called only on API 21
				// and later.
				gifDrawable.setOneShot(false);
				gifDrawable.setVisible(true, true);
				if (SdkVersion.isAtLeastLollipop()) {
					gifDrawable.start();
				}
			} catch (Exception e) {
				LogUtil.debug("devlog", "handleGifDecodeSuc 时异常", e);
			}
		}
	}

	public SpannableString toSpannable(Context context, String text) {
		return toSpannableWithSize(context, text, getSmallIconSize(context));
	}

	/**
	 * Null or empty text gives an empty span. Failures, including OutOfMemoryError, are caught, so
	 * spans set before the failure remain.
	 */
	public SpannableString toSpannableWithSize(Context context, String text, int iconSize) {
		SpannableString sp;
		if (TextUtils.isEmpty(text)) {
			sp = new SpannableString("");
		} else {
			sp = new SpannableString(text);
			// Matches '[', one or more non-']' characters and ']', as in "[smile]".
			Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

			try {
				replaceFaces(context, sp, pattern, 0, iconSize);
			} catch (java.lang.Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return sp;
	}

	/**
	 * 22sp, cached the same way as the small size.
	 */
	public static int getBigIconSize(Context context) {
		if (bigIconSize == -1)
			bigIconSize = DensityUtil.spToPx(context, 22);
		return bigIconSize;
	}

	public SpannableString toSpannableBig(Context context, String text) {
		return toSpannableWithSize(context, text, getBigIconSize(context));
	}

	// Face line fields: [0] id, [1] url, [2] category id, [4] text.
	private void addFace(String faceStr, Context context, List<FaceInfo> faces) {
		int faceId = Integer.valueOf(split(faceStr, ",")[0]);
		String faceUrl = split(faceStr, ",")[1];
		int categoryId = Integer.valueOf(split(faceStr, ",")[2]);
		String keySemantics = split(faceStr, ",")[4];
		// Faces without an oe_<id> drawable are skipped and never reach the maps or the page list,
		// so a category can hold fewer faces than rows.
		String fileName = "oe_" + split(faceStr, ",")[0];
		int resId = ResourceLookup.getResourceId(context, fileName);
		if (resId != 0) {
			FaceInfo faceInfo = new FaceInfo();
			faceInfo.setFaceId(faceId);
			faceInfo.setFaceUrl(faceUrl);
			faceInfo.setCategortyId(categoryId);
			faceInfo.addTag(keySemantics);
			faceInfo.setText(keySemantics);
			faceInfo.setFileName(fileName);
			faceInfo.setResId(resId);
			faces.add(faceInfo);
			// A later face with the same text replaces the earlier one in all three maps.
			resourceNameByKey.put(keySemantics, fileName);
			fallbackResourceByKey.put(keySemantics, faceUrl);
			faceInfoByKey.put(keySemantics, faceInfo);
		}
	}

	/**
	 * Rows must be grouped by category id, because each run of equal ids becomes one category. The
	 * category is named from field 4 of the run's last row. Ids 1,1,2 give counts [2,1], and an id
	 * repeated in a later run makes a second category. Loading again replaces the earlier result.
	 */
	private void loadFaces(List<String> faceLines, Context context) {
		if (faceLines != null) {
			categories.clear();
			pagedGroups.clear();
			// Number of consecutive faces in each category.
			List<Integer> faceCount = new ArrayList<Integer>();
			// Counts rows in the current run. The run closes when the next row has another
			// category id or the list ends.
			int runCount = 0;
			for (int i = 0; i < faceLines.size(); i++) {
				runCount += 1;
				if ((i + 1) < faceLines.size()) {
					if (Integer.valueOf(split(faceLines.get(i), ",")[2]).intValue() == Integer.valueOf(split(faceLines.get(i + 1),
							",")[2]).intValue()) {
						continue;
					}
				}
				addCategory(categories, Integer.valueOf(split(faceLines.get(i), ",")[2]), split(faceLines.get(i), ",")[4],
						"");
				faceCount.add(runCount);
				runCount = 0;
			}

			// lineIndex walks faceLines in step with faceCount, whose counts add up to the list size.
			int lineIndex = 0;
			for (int i = 0; i < categories.size(); i++) {
				List<List<FaceInfo>> pages = new ArrayList<List<FaceInfo>>();
				List<FaceInfo> emojiItems = new ArrayList<FaceInfo>();
				for (int j = 0; j < faceCount.get(i); j++) {
					addFace(faceLines.get(lineIndex), context, emojiItems);
					lineIndex += 1;
				}
				int pageNum = pageCount(emojiItems.size(), 8);

				for (int k = 0; k < pageNum; k++) {
					ArrayList<FaceInfo> pageEmojis = subPage(emojiItems, k, 8);
					if (ArrayUtils.isNotEmpty(pageEmojis)) {
						pages.add(pageEmojis);
					}
				}
				pagedGroups.add(pages);
			}
		}
	}

	/**
	 * True when the background is a decoded gif, as set by handleGifDecoded.
	 */
	public static boolean isAnimView(TextView view) {
		Drawable bg = view.getBackground();
		if (bg instanceof GifAnimationDrawable) {
			return true;
		}
		return false;
	}
	

	public static boolean isAnimText(CharSequence cs) {
		return findAnimFace(cs) != null;
	}

	/**
	 * Must run before any lookup or parsing finds a face.
	 */
	public void loadFaceLists(Context context) {
		loadFaces(EmojiRepository.loadFaceList(context), context);
	}

	public void addCategory(List<CategoryInfo> categoryList, int categoryId,
			String categoryName, String iconUrl) {
		CategoryInfo categoryInfo= new CategoryInfo();
		categoryInfo.setCategortyId(categoryId);
		categoryInfo.setCategoryName(categoryName);
		categoryInfo.setIconUrl(iconUrl);
		categoryList.add(categoryInfo);
		
	}

	/**
	 * String.split takes a regex and drops trailing empty fields, so reading field 4 throws when
	 * fewer than five fields remain.
	 */
	private String[] split(String text, String separator) {
		return text.split(separator);
	}

}
