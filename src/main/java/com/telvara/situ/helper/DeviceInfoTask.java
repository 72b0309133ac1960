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
		String currentAPIVersion = Build.VERSION.RELEASE;
		String currentVersion = AppUtils.getAppVersionName(context);
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)+"_"+userId;
		DeviceInfo cxInfo = new DeviceInfo();
		cxInfo.device = mobileDevice;
		cxInfo.osVersion = currentAPIVersion;
		cxInfo.appVersion = currentVersion;
		cxInfo.deviceId = androidId;
		long timestamp = System.currentTimeMillis();
		RequestInfo requestInfo = ProtoHttpClient.newHeader(context, 50001, timestamp);
		DeviceInfoRequest.Body body = new DeviceInfoRequest.Body();
		body.deviceInfo = cxInfo;
		DeviceInfoRequest cxResult = new DeviceInfoRequest();
		cxResult.header = requestInfo;
		cxResult.body = body;
		byte[] result = ProtoHttpClient.post(cxResult, ServerUrls.mainUrl, 50001, timestamp);
		Message msg = Message.obtain();
		if (result != null) {
			try {
				DeviceInfoResponse rb = DeviceInfoResponse.parseFrom(result);
				if (rb != null) {
					if (rb.status.code == 0) {
						if (rb.result != null) {
							msg.what = 101;
							msg.obj = rb.result;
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
				msg.what = 102;
			}
		} else {
			msg.what = 102;
		}
		handler.sendMessage(msg);
	}
}
