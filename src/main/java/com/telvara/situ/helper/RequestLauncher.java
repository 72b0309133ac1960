/*
 * Entry points that each start one background request. A method wraps its arguments in a Runnable
 * task, hands it to the TaskExecutor singleton and returns at once. The outcome arrives later as a
 * Message on the given Handler, with a what code that depends on the task, so callers must pass a
 * Handler that knows those codes. The task a method runs, not the method's name, decides which
 * request is sent.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;

public class RequestLauncher {
	
	public static void launchNoDisturbUpdate(Context ctx, int targetId, int chatType, int mode, Handler handler) {
		 TaskExecutor.getInstance().execute(new TripleIntCommitTask(ctx, targetId, chatType, mode, handler));
	}
	
	/**
	 * Runs ToggleFlagTask, which sends targetId as the flag id and chatType as the flag value
	 * (command 50016); replies arrive as 131 or 132.
	 */
	public static void launchReport(Context ctx, int targetId, int chatType, Handler handler) {
		TaskExecutor.getInstance().execute(new ToggleFlagTask(ctx, targetId, chatType, handler));
	}
	
	public static void launchFriendRequest(Context ctx, int userId, Handler handler) {
		TaskExecutor.getInstance().execute(new ToggleTask(ctx, userId, handler));
	}
	
	/**
	 * UpdateRemarkTask sends friendId in the request's type field together with the remark
	 * (command 50012); replies arrive as 123 or 124.
	 */
	public static void launchRemarkUpdate(Context ctx, int friendId, String remark, Handler handler) {
		TaskExecutor.getInstance().execute(new UpdateRemarkTask(ctx, friendId, remark, handler));
	}
	
	public static void launchFaceCreate(Context ctx, int folderId, String imageKey, String text, Handler handler) {
		TaskExecutor.getInstance().execute(new DetailSubmitTask(ctx, folderId, imageKey, text, handler));
	}
	
	/**
	 * SubmitReportTask sends a report (command 50017) built from these values and carries mode
	 * back in arg1; replies arrive as 133 or 134.
	 */
	public static void launchGroupInfoUpdate(Context ctx, int groupId, String groupName, String avatar, String nickname, int mode, Handler handler) {
		TaskExecutor.getInstance().execute(new SubmitReportTask(ctx, groupId, groupName, avatar, nickname, mode, handler));
	}

	public static void launchProfileLoad(Context ctx, Handler handler) {
		TaskExecutor.getInstance().execute(new ProfileLoadTask(ctx, handler));
	}
	
	public static void launchFaceSearch(Context ctx, String keyword, int type, Handler handler) {
		TaskExecutor.getInstance().execute(new StatusPostTask(ctx, keyword, type, handler));
	}
	
	/**
	 * DeviceInfoTask appends userId to the Android ID to form the device id; replies arrive as 101
	 * or 102.
	 */
	public static void launchDeviceRegister(Context ctx, String userId, Handler handler) {
		TaskExecutor.getInstance().execute(new DeviceInfoTask(ctx, userId, handler));
	}
	
	public static void launchProfileUpdate(Context ctx, String name, String avatar, int mode, Handler handler) {
		TaskExecutor.getInstance().execute(new LocalSaveTask(ctx, name, avatar, mode, handler));
	}
	
	public static void launchPhoneBind(Context ctx, String phoneNumber, String verifyCode, Handler handler) {
		TaskExecutor.getInstance().execute(new PairStringSetTask(ctx, phoneNumber, verifyCode, handler));
	}
	
	/**
	 * Runs BatchQueryTask, which posts a friend query with these ids (command 50013); the result
	 * arrives as 125, an error as 126.
	 */
	public static void launchGroupCreate(Context ctx, int[] memberIds, Handler handler) {
		TaskExecutor.getInstance().execute(new BatchQueryTask(ctx, memberIds, handler));
	}
	
	public static void launchContactsUpload(Context ctx, String[] phoneNumbers, Handler handler) {
		TaskExecutor.getInstance().execute(new BatchUploadTask(ctx, phoneNumbers, handler));
	}
	
	public static void launchFavorFacesLoad(Context ctx, int page, int userId, Handler handler) {
		TaskExecutor.getInstance().execute(new PairIntUpdateTask(ctx, page, userId, handler));
	}
	
	public static void launchRequestAccept(Context ctx, int userId, Handler handler) {
		TaskExecutor.getInstance().execute(new ValueCheckTask(ctx, userId, handler));
	}
	
	/**
	 * FriendListTask loads the friend list; replies arrive as 119 or 120.
	 */
	public static void launchRelationsLoad(Context ctx, Handler handler) {
		TaskExecutor.getInstance().execute(new FriendListTask(ctx, handler));
	}
	
	public static void launchVerifyCodeRequest(Context ctx, String phoneNumber, Handler handler) {
		TaskExecutor.getInstance().execute(new StringQueryTask(ctx, phoneNumber, handler));
	}
	
	public static void launchRequestReject(Context ctx, int userId, Handler handler) {
		TaskExecutor.getInstance().execute(new RemoveTask(ctx, userId, handler));
	}
	
	/**
	 * Runs LoadSettingsTask, the privacy query (command 50015); replies arrive as 129 or 130.
	 */
	public static void launchFriendsLoad(Context ctx, Handler handler) {
		TaskExecutor.getInstance().execute(new LoadSettingsTask(ctx, handler));
	}
	
	public static void launchUserSearch(Context ctx, String query, Handler handler) {
		TaskExecutor.getInstance().execute(new ItemLookupTask(ctx, query, handler));
	}
	
	public static void launchGroupMembersLoad(Context ctx, int groupId, Handler handler) {
		TaskExecutor.getInstance().execute(new ConfigFetchTask(ctx, groupId, handler));
	}
	
}
