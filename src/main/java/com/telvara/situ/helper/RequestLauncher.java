package com.telvara.situ.helper;

import android.content.Context;
import android.os.Handler;

public class RequestLauncher {
	
	public static void launchWithThreeInts(Context ctx, int purpose, int targetId, int flag, Handler handler) {
		 TaskExecutor.getInstance().execute(new TripleIntCommitTask(ctx, purpose, targetId, flag, handler));
	}
	
	public static void launchWithTwoInts(Context ctx, int identity, int command, Handler handler) {
		TaskExecutor.getInstance().execute(new ToggleFlagTask(ctx, identity, command, handler));
	}
	
	public static void launchWithInt(Context ctx, int resource, Handler handler) {
		TaskExecutor.getInstance().execute(new ToggleTask(ctx, resource, handler));
	}
	
	public static void launchWithIntString(Context ctx, int identity, String content, Handler handler) {
		TaskExecutor.getInstance().execute(new UpdateRemarkTask(ctx, identity, content, handler));
	}
	
	public static void launchWithIntTwoStrings(Context ctx, int code, String itemKey, String resultValue, Handler handler) {
		TaskExecutor.getInstance().execute(new DetailSubmitTask(ctx, code, itemKey, resultValue, handler));
	}
	
	public static void launchSubmitReport(Context ctx, int category, String username, String reason, String reporterId, int originId, Handler handler) {
		TaskExecutor.getInstance().execute(new SubmitReportTask(ctx, category, username, reason, reporterId, originId, handler));
	}

	public static void launchNoArgs(Context ctx, Handler handler) {
		TaskExecutor.getInstance().execute(new ProfileLoadTask(ctx, handler));
	}
	
	public static void launchStringInt(Context ctx, String pinId, int option, Handler handler) {
		TaskExecutor.getInstance().execute(new StatusPostTask(ctx, pinId, option, handler));
	}
	
	public static void launchString(Context ctx, String userId, Handler handler) {
		TaskExecutor.getInstance().execute(new DeviceInfoTask(ctx, userId, handler));
	}
	
	public static void launchTwoStringsInt(Context ctx, String info1, String info2, int info3, Handler handler) {
		TaskExecutor.getInstance().execute(new LocalSaveTask(ctx, info1, info2, info3, handler));
	}
	
	public static void launchTwoStrings(Context ctx, String info1, String info2, Handler handler) {
		TaskExecutor.getInstance().execute(new PairStringSetTask(ctx, info1, info2, handler));
	}
	
	public static void launchIntArray(Context ctx, int[] params, Handler handler) {
		TaskExecutor.getInstance().execute(new BatchQueryTask(ctx, params, handler));
	}
	
	public static void launchStringArray(Context ctx, String[] params, Handler handler) {
		TaskExecutor.getInstance().execute(new BatchUploadTask(ctx, params, handler));
	}
	
	public static void launchSecondWithTwoInts(Context ctx, int tpino, int userId, Handler handler) {
		TaskExecutor.getInstance().execute(new PairIntUpdateTask(ctx, tpino, userId, handler));
	}
	
	public static void launchSecondWithInt(Context ctx, int userId, Handler handler) {
		TaskExecutor.getInstance().execute(new ValueCheckTask(ctx, userId, handler));
	}
	
	public static void launchSecondNoArgs(Context ctx, Handler handler) {
		TaskExecutor.getInstance().execute(new FriendListTask(ctx, handler));
	}
	
	public static void launchSecondWithString(Context ctx, String tpino, Handler handler) {
		TaskExecutor.getInstance().execute(new StringQueryTask(ctx, tpino, handler));
	}
	
	public static void launchThirdWithInt(Context ctx, int userId, Handler handler) {
		TaskExecutor.getInstance().execute(new RemoveTask(ctx, userId, handler));
	}
	
	public static void launchThirdNoArgs(Context ctx, Handler handler) {
		TaskExecutor.getInstance().execute(new LoadSettingsTask(ctx, handler));
	}
	
	public static void launchThirdWithString(Context ctx, String tpino, Handler handler) {
		TaskExecutor.getInstance().execute(new ItemLookupTask(ctx, tpino, handler));
	}
	
	public static void launchFourthWithInt(Context ctx, int userId, Handler handler) {
		TaskExecutor.getInstance().execute(new ConfigFetchTask(ctx, userId, handler));
	}
	
}
