/*
 * Builds test state through the app's launcher and the stub server. launch runs the start screen
 * until it opens the main screen. The other helpers post requests through Peer, either as the
 * app's user or as other users' devices would. me reads the stored user id, so a sign-in such as
 * launch must come before any helper that uses it.
 */
package com.telvara.situ;

import android.content.Intent;

import com.protocol.api.service.MainApi.FriendListRequest;
import com.protocol.api.service.MainApi.FriendListResponse;
import com.protocol.api.service.MainApi.FriendListResponse.Result.GroupInfo;
import com.protocol.api.service.MainApi.FriendQueryRequest;
import com.protocol.api.service.MainApi.FriendQueryResponse;
import com.rpc.proto.file.model.TripleIntCommitRequest;
import com.rpc.proto.main.model.PairStringSetRequest;
import com.rpc.proto.main.model.StringQueryRequest;
import com.rpc.proto.main.model.ToggleRequest;
import com.rpc.proto.main.model.ValueCheckRequest;
import com.telvara.situ.stub.AppServer;
import com.telvara.tatalib.c.StorageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The app's user and their friends and groups, set up through the app's start and the server as other devices would. */
final class Fixture {
	/**
	 * No instances; every helper is static.
	 */
	private Fixture() {
	}

	/** Runs the launcher until it opens the main screen, and returns the Intent it opens it with. */
	static Intent launch() throws Exception {
		// The launcher may start the main screen only after background work, so its next started
		// Intent is polled.
		final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		Wait.until("the main screen to open", () -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
		return next[0];
	}

	static int me() {
		// The stored id is a long, narrowed to int for the request bodies and the ids the tests
		// compare.
		return (int) StorageUtils.getUserId(RuntimeEnvironment.getApplication());
	}

	/** Binds a phone number to the app's user with the code the server "sent", then restarts the app. */
	static Intent bindAndRelaunch(String phone) throws Exception {
		// The returned Intent comes from a fresh launch after the binding.
		bind(me(), phone);
		return launch();
	}

	/** Binds a phone number to a user with the code the server "sent", as that user's device would. */
	static void bind(long user, String phone) {
		StringQueryRequest ask = new StringQueryRequest();
		ask.header = Peer.header(user, 50002);
		ask.body = new StringQueryRequest.Body();
		ask.body.value = phone;
		Peer.post(ask, 50002);
		PairStringSetRequest bind = new PairStringSetRequest();
		bind.header = Peer.header(user, 50003);
		bind.body = new PairStringSetRequest.Body();
		bind.body.key = phone;
		// The code is read back from the stub for this phone, so the first post must come before
		// it.
		bind.body.value = AppServer.lastCode(phone);
		Peer.post(bind, 50003);
	}

	/** A user asks another to be friends. */
	static void ask(int from, int to) {
		ToggleRequest ask = new ToggleRequest();
		ask.header = Peer.header(from, 50007);
		ask.body = new ToggleRequest.Body();
		// The target user's id goes in body.type.
		ask.body.type = to;
		Peer.post(ask, 50007);
	}

	/** Each of these users asks the app's user to be friends and the app's user accepts. */
	static void befriend(int... ids) {
		for (int id : ids) {
			// The peer asks first so the app's user has a request to accept; body.value carries
			// the asker's id.
			ask(id, me());
			ValueCheckRequest accept = new ValueCheckRequest();
			accept.header = Peer.header(me(), 50008);
			accept.body = new ValueCheckRequest.Body();
			accept.body.value = id;
			Peer.post(accept, 50008);
		}
	}

	/** The app's user turns do-not-disturb on for this friend or group. */
	static void mute(int id) {
		TripleIntCommitRequest mute = new TripleIntCommitRequest();
		mute.header = Peer.header(me(), 52002);
		mute.body = new TripleIntCommitRequest.Body();
		mute.body.first = id;
		mute.body.second = 1;
		mute.body.third = 1;
		Peer.post(mute, 52002);
	}

	/** Another user creates a group with these members and returns it. */
	static FriendQueryResponse.Result group(int owner, int... members) throws Exception {
		FriendQueryRequest request = new FriendQueryRequest();
		request.header = Peer.header(owner, 50013);
		request.body = new FriendQueryRequest.Body();
		request.body.ids = members;
		// The owner's device creates the group; the parsed result carries the group id,
		// conversation id and name that the tests use.
		return FriendQueryResponse.parseFrom(Peer.post(request, 50013)).result;
	}

	/** The server's relation row of this id for this user, or null. */
	static GroupInfo relation(int userId, int id) throws Exception {
		FriendListRequest request = new FriendListRequest();
		request.header = Peer.header(userId, 50010);
		// Linear scan of the user's list; the first row with this id is returned, or null if none
		// matches.
		for (GroupInfo row : FriendListResponse.parseFrom(Peer.post(request, 50010)).result.groups) {
			if (row.id == id) return row;
		}
		return null;
	}
}
