/*
 * Sends requests to the app's servers as another user: header() builds the request header, post()
 * picks the endpoint from the command id, and register() combines both to create a fresh user.
 */
package com.telvara.situ;

import com.google.protobuf.nano.MessageNano;
import com.protocol.api.Common.RequestInfo;
import com.protocol.api.service.MainApi.DeviceInfo;
import com.protocol.api.service.MainApi.DeviceInfoRequest;
import com.protocol.api.service.MainApi.DeviceInfoResponse;
import com.telvara.situ.helper.ProtoHttpClient;
import com.telvara.situ.helper.ServerUrls;

/** Another device talking to the server stand-in with the app's own protocol classes and HTTP client. */
public final class Peer {
	private Peer() {
	}

	/**
	 * Every request carries the sender's user id, the command id, the current time and platform 1.
	 */
	public static RequestInfo header(long userId, int cmdId) {
		RequestInfo info = new RequestInfo();
		info.userId = userId;
		info.cmdId = cmdId;
		info.timestamp = System.currentTimeMillis();
		info.platform = 1;
		return info;
	}

	/** Posts a request to the main server and returns the reply bytes (null on failure). */
	public static byte[] post(MessageNano request, int cmdId) {
		// The cmdId range picks the server: 52000 and up goes to fileUrl, 51000 to 51999 to
		// chatUrl, anything lower to mainUrl. For example, 51007 goes to chat and 50004 to main.
		String url = cmdId >= 52000 ? ServerUrls.fileUrl : cmdId >= 51000 ? ServerUrls.chatUrl : ServerUrls.mainUrl;
		return ProtoHttpClient.post(request, url, cmdId, System.currentTimeMillis());
	}

	/** Registers a new device and returns the user id the server gives it. */
	public static long register(String deviceId) throws Exception {
		DeviceInfoRequest request = new DeviceInfoRequest();
		// User id 0, because the device has no id until this call returns one.
		request.header = header(0, 50001);
		request.body = new DeviceInfoRequest.Body();
		request.body.deviceInfo = new DeviceInfo();
		request.body.deviceInfo.deviceId = deviceId;
		return DeviceInfoResponse.parseFrom(post(request, 50001)).result.userId;
	}
}
