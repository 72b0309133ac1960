/*
 * Sends the chosen image keys to the chat server in a single request and reports the server's
 * answer. Each request carries a header built by ProtoHttpClient and the key list. The result or
 * an error message goes to UploadCallback.
 */
package com.telvara.situ.helper;

import android.content.Context;

import com.protocol.api.Common.RequestInfo;
import com.proto.message.api.model.ImageRequest;
import com.proto.message.api.model.ImageResponse;
import com.telvara.situ.R;

final class UploadTask implements Runnable {
	final Context context;
	final String[] keys;
	final ImageUrls.UploadCallback callback;

	UploadTask(Context context, String[] keys, ImageUrls.UploadCallback callback) {
		this.context = context;
		this.keys = keys;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The current time in milliseconds serves as the sequence id and goes into both the header
		// and the post call.
		long msgSeqId = System.currentTimeMillis();

		RequestInfo header = ProtoHttpClient.newHeader(this.context, 51010, msgSeqId);

		ImageRequest.ImageKeyList imageKeys = new ImageRequest.ImageKeyList();
		imageKeys.keys = this.keys;

		ImageRequest request = new ImageRequest();
		request.header = header;
		request.keyList = imageKeys;
		try {
			byte[] reply = ProtoHttpClient.post(request, ServerUrls.chatUrl, 51010, msgSeqId);
			// A null reply gives the network-error string. A parse exception or a null parse gives
			// the parser-error string. Status 0 passes urlResult, and any other status passes the
			// server's own message.
			if (reply != null) {
				try {
					ImageResponse imageResponse = ImageResponse.parseFrom(reply);
					if (imageResponse != null) {
						if (imageResponse.status.code == 0)
							this.callback.onSuccess(imageResponse.urlResult);
						else
							this.callback.onFailure(imageResponse.status.message);
					} else {
						this.callback.onFailure(this.context.getString(R.string.toast_data_parser_error));
					}
				} catch (Exception e) {
					this.callback.onFailure(this.context.getString(R.string.toast_data_parser_error));
				}
			} else {
				this.callback.onFailure(this.context.getString(R.string.toast_network_error));
			}
		} catch (Exception e) {
			// Exceptions from post are reported by their message, which may be null.
			this.callback.onFailure(e.getMessage());
		}
	}
}
