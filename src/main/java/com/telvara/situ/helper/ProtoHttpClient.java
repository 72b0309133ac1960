/*
 * Sends protobuf nano messages to the server over HTTP. Callers build a RequestInfo header with
 * newHeader and attach it to a request. They then call post with the same command id and
 * timestamp; post serializes the message and returns the raw reply bytes. One OkHttpClient is
 * shared by all calls.
 */
package com.telvara.situ.helper;

import android.content.Context;

import com.google.protobuf.nano.MessageNano;
import com.protocol.api.Common.RequestInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.telvara.tatalib.c.StorageUtils;

import java.util.concurrent.TimeUnit;

public class ProtoHttpClient {
	private static OkHttpClient httpClient = createClient();

	public static RequestInfo newHeader(Context ctx, int cmdId, long timestamp) {
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.userId = StorageUtils.getUserId(ctx);
		requestInfo.cmdId = cmdId;
		requestInfo.timestamp = timestamp;
		requestInfo.appVersion = AppUtils.getAppVersionName(ctx);
		// The platform is always sent as 1.
		requestInfo.platform = 1;
		return requestInfo;
	}
	
	public static OkHttpClient createClient() {
		OkHttpClient client = new OkHttpClient();
		// Timeouts are 20 s to connect, 15 s per read and 30 s per write.
		client.setConnectTimeout(20000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(15000, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(30000, TimeUnit.MILLISECONDS);
        return client;
	}
	
	public static byte[] post(MessageNano messageNano, String url, int cmdId, long timestamp) {
		try {
			Request.Builder builder = new Request.Builder();
			builder.addHeader("cmdid", "" + cmdId);
			builder.addHeader("timestamp", "" + timestamp);
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), MessageNano.toByteArray(messageNano));
			builder = builder.url(url);
			if (requestBody != null) {
				builder = builder.post(requestBody);
			}
			Request request = builder.build();
			// execute is synchronous and blocks the calling thread, so post must not be called on
			// the UI thread.
			Response response = httpClient.newCall(request).execute();
			// Returns null for any non-2xx status or any exception, so callers cannot tell a
			// network failure from a server rejection.
			if (response.isSuccessful()) {
				return response.body().bytes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
