/*
 * Reports this device to the server on a worker thread. It gathers the manufacturer, model, OS
 * release, app version and a device id, and posts them as command 50001. The handler then gets
 * what 101 with the result, or what 102 with no obj on any failure.
 */
package com.telvara.situ.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.protocol.api.Common.RequestInfo;
import com.protocol.api.service.MainApi.DeviceInfo;
import com.protocol.api.service.MainApi.DeviceInfoRequest;
import com.protocol.api.service.MainApi.DeviceInfoResponse;

final class DeviceInfoTask implements Runnable {
	final Context context;
	final String userId;
	final Handler handler;

	DeviceInfoTask(Context ctx, String id, Handler h) {
		context = ctx;
		userId = id;
		handler = h;
	}

	@Override
	public void run() {
		String brand = Build.MANUFACTURER;
		String modelName = Build.MODEL;
		String mobileDevice = brand+":"+modelName;
		String osVersion = Build.VERSION.RELEASE;
		String appVersion = AppUtils.getAppVersionName(context);
		// The id joins the Android ID and the user id with "_", so one phone gives a different id
		// per account; for example, userId "42" yields "<androidId>_42".
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)+"_"+userId;
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.device = mobileDevice;
		deviceInfo.osVersion = osVersion;
		deviceInfo.appVersion = appVersion;
		deviceInfo.deviceId = deviceId;
		long timestamp = System.currentTimeMillis();
		RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50001, timestamp);
		DeviceInfoRequest.Body body = new DeviceInfoRequest.Body();
		body.deviceInfo = deviceInfo;
		DeviceInfoRequest request = new DeviceInfoRequest();
		request.header = requestInfo;
		request.body = body;
		byte[] reply = ProtoHttpClient.post(request, ServerUrls.mainUrl, 50001, timestamp);
		Message msg = Message.obtain();
		if (reply != null) {
			try {
				DeviceInfoResponse response = DeviceInfoResponse.parseFrom(reply);
				if (response != null) {
					if (response.status.code == 0) {
						if (response.result != null) {
							msg.what = 101;
							msg.obj = response.result;
						} else {
							msg.what = 102;
						}
					} else {
						msg.what = 102;
					}
				} else {
					msg.what = 102;
				}
			} catch (Exception e) {
				// Every exception is caught, so a parse error or a missing status also ends as
				// 102.
				msg.what = 102;
			}
		} else {
			msg.what = 102;
		}
		handler.sendMessage(msg);
	}
}
