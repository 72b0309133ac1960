/*
 * Builds explicit Intents for the app's screens and starts them, packing each screen's inputs as
 * string-keyed extras that the target activity reads back. Methods taking an Activity use
 * startActivityForResult, so the result returns to that Activity's onActivityResult under the
 * given requestCode. Methods taking a plain Context only start the screen. The extra keys are the
 * contract with each target, so a key renamed here must also change in the target activity.
 */
package com.telvara.situ.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;
import com.telvara.situ.ChatActivity;
import com.telvara.situ.CustomFaceActivity;
import com.telvara.situ.NameEditActivity;
import com.telvara.situ.ProfileActivity;
import com.telvara.situ.SettingActivity;
import com.telvara.tatalib.c.StorageUtils;

public class ActivityNavigator {

	/**
	 * editId, editType and the original name travel as "edit_id", "edit_type" and "edit_name"; the
	 * edited value comes back through the caller's onActivityResult.
	 */
	public static void openNameEdit(Activity activity, int requestCode, int editId, int editType, String originName) {
		Intent intent = new Intent(activity, NameEditActivity.class);
		intent.putExtra("edit_id", editId);
		intent.putExtra("edit_type", editType);
		intent.putExtra("edit_name", originName);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void openCustomFace(Activity activity, int requestCode, String filePath, String faceContent) {
		Intent intent = new Intent(activity, CustomFaceActivity.class);
		intent.putExtra("face_content", faceContent);
		intent.putExtra("file_path", filePath);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The target id, peer name and group flag use the same "ikey_" keys as openChat, so both
	 * screens read them alike.
	 */
	public static void openSettings(Activity activity, int requestCode, boolean isGroup, String convId, String hisId, String hisName, int themeId) {
		Intent intent = new Intent(activity, SettingActivity.class);
		intent.putExtra("ikey_target_id", hisId);
		intent.putExtra("ikey_his_name", hisName);
		intent.putExtra(com.avoscloud.leanchatlib.utils.Constants.CONVERSATION_ID, convId);
	    intent.putExtra("ikey_is_group", isGroup);
	    intent.putExtra("ikey_theme_id", themeId);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void openProfileForResult(Activity activity, GroupInfo relation, int type, int requestCode) {
		Intent intent = new Intent(activity, ProfileActivity.class);
		intent.putExtra("profile_type", type);
		intent.putExtra("profile_id", relation.id);
		intent.putExtra("profile_avatar", relation.avatar);
		intent.putExtra("profile_name", relation.name);
		intent.putExtra("profile_memo", relation.memo);
		// The request code is also sent as an extra, so the profile screen can see which request
		// opened it.
		intent.putExtra("profile_req", requestCode);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Builds a GroupInfo from the stored user avatar and name and opens it with profile type 0; no
	 * id is assigned here, and relation.type is never read by openProfile.
	 */
	public static void openOwnProfile(Context context) {
		GroupInfo relation = new GroupInfo();
		relation.avatar = StorageUtils.getUserAvatar(context);
		relation.name = StorageUtils.getUserName(context);
		relation.type = 0;
		relation.memo = "";
		openProfile(context, relation, 0);
	}
	
	public static void openProfile(Context context, GroupInfo relation, int type) {
		Intent intent = new Intent(context, ProfileActivity.class);
		// Needed because the context may not be an Activity, and starting an activity from another
		// kind of Context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("profile_type", type);
		intent.putExtra("profile_id", relation.id);
		intent.putExtra("profile_avatar", relation.avatar);
		intent.putExtra("profile_name", relation.name);
		intent.putExtra("profile_memo", relation.memo);
		context.startActivity(intent);
	}
	
	/**
	 * Unlike openProfile, this sets no FLAG_ACTIVITY_NEW_TASK, so the context passed in should be
	 * an Activity.
	 */
	public static void openChat(Context context, String convId, String convName, boolean isGroup, String hisId, String hisName) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(com.avoscloud.leanchatlib.utils.Constants.CONVERSATION_ID, convId);
		intent.putExtra(com.avoscloud.leanchatlib.utils.Constants.CONVERSATION_NAME, convName);
		intent.putExtra("ikey_is_group", isGroup);
		intent.putExtra("ikey_target_id", hisId);
		intent.putExtra("ikey_his_name", hisName);
		context.startActivity(intent);
	}
	
}
