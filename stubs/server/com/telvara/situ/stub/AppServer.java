// Stand-in for the app's own server (main :50000, chat :51000, file :52000, protobuf bodies by `cmdid`) and its image store (:53000); state in memory.
package com.telvara.situ.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.MessageNano;
import com.protocol.api.Common.FriendData;
import com.protocol.api.Common.FriendItem;
import com.protocol.api.Common.RequestInfo;
import com.protocol.api.Common.ResponseStatus;
import com.protocol.api.service.MainApi.*;
import com.proto.message.api.model.ImageRequest;
import com.proto.message.api.model.ImageResponse;
import com.rpc.proto.chat.model.*;
import com.rpc.proto.file.model.TripleIntCommitRequest;
import com.rpc.proto.file.model.TripleIntCommitResponse;
import com.rpc.proto.main.model.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers every command of the app from in-memory state: users (by device), phone codes, friends,
 * requests, groups and their members, memos, do-not-disturb, reports, phone books, favourite faces
 * and uploaded images. Seed users come from stubs/server-seed.json, the faces from the app's
 * src/main/assets/face_catalogue.json (paths relative to the working directory, or the system
 * properties stub.seed and stub.catalogue).
 */
public final class AppServer {
	public static final int MAIN_PORT = 50000, CHAT_PORT = 51000, FILE_PORT = 52000, IMAGE_PORT = 53000;
	static final String BUCKET = "situ", ACCESS_KEY = "stub-ak";
	static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
	static final int FAVOR_PAGE_SIZE = 20;
	static final byte[] SECRET_KEY = new byte[20];
	static { new SecureRandom().nextBytes(SECRET_KEY); }

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService executor;

	static class User {
		int id; String name, alias = "", phone = "", deviceId = "";
		final Map<Integer, String> friends = new LinkedHashMap<Integer, String>(); // friend id -> memo
		final Set<Integer> requests = new LinkedHashSet<Integer>(); // ids that asked to be friends
		final Set<String> noDisturb = new HashSet<String>(); // chatType + ":" + targetId
		final List<FavorCallback> favors = new ArrayList<FavorCallback>();
		String[] phoneBook = new String[0];
	}

	static class Group {
		int id; String name, avatar = "";
		final Map<Integer, String> members = new LinkedHashMap<Integer, String>(); // member id -> nickname
	}

	static class Code { String code; long expires; }

	private static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private static final Map<String, Integer> devices = new HashMap<String, Integer>();
	private static final Map<String, Code> codes = new HashMap<String, Code>();
	private static final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static final List<String> reports = new ArrayList<String>();
	private static final List<FaceItem> faces = new ArrayList<FaceItem>();
	private static int nextUserId, nextGroupId, nextFaceId;

	private AppServer() {
	}

	/** Starts the four listeners once; later calls do nothing. */
	public static synchronized void start() {
		if (!servers.isEmpty()) return;
		reset();
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		try {
			for (int port : new int[]{MAIN_PORT, CHAT_PORT, FILE_PORT, IMAGE_PORT}) {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				if (port == IMAGE_PORT) server.createContext("/", AppServer::handleImage);
				else server.createContext("/v1/", ex -> handleCommand(ex, port));
				server.setExecutor(executor);
				server.start();
				servers.add(server);
			}
		} catch (IOException e) {
			stop();
			throw new IllegalStateException("stub server cannot listen", e);
		}
		log("listening on ports " + MAIN_PORT + ", " + CHAT_PORT + ", " + FILE_PORT + ", " + IMAGE_PORT);
	}

	public static synchronized void stop() {
		for (HttpServer server : servers) server.stop(0);
		servers.clear();
		if (executor != null) executor.shutdownNow();
		executor = null;
	}

	/** Forgets everything and loads the seed users and the face catalogue again. */
	public static synchronized void reset() {
		users.clear(); devices.clear(); codes.clear(); groups.clear(); images.clear(); reports.clear(); faces.clear();
		nextUserId = 20001; nextGroupId = 800001; nextFaceId = 1000001;
		JSONObject seed = readJson(System.getProperty("stub.seed", "stubs/server-seed.json"));
		if (seed != null && seed.getJSONArray("users") != null) {
			for (Object o : seed.getJSONArray("users")) {
				JSONObject u = (JSONObject) o;
				User user = newUser(u.getIntValue("id"), u.getString("name"));
				if (u.getString("phone") != null) user.phone = u.getString("phone");
				if (u.getString("alias") != null) user.alias = u.getString("alias");
			}
		}
		JSONObject catalogue = readJson(System.getProperty("stub.catalogue", "src/main/assets/face_catalogue.json"));
		if (catalogue != null) {
			for (Object c : catalogue.getJSONArray("categories")) {
				JSONObject category = (JSONObject) c;
				for (Object f : category.getJSONArray("faces")) {
					JSONObject face = (JSONObject) f;
					FaceItem item = new FaceItem();
					item.id = face.getIntValue("id");
					item.categoryId = category.getIntValue("id");
					item.text = nz(face.getString("text"));
					item.url = nz(face.getString("url"));
					item.type = face.getIntValue("type");
					JSONArray tags = face.getJSONArray("tags");
					item.tags = tags == null ? new String[0] : tags.toArray(new String[0]);
					faces.add(item);
				}
			}
		}
	}

	/** The last verification code "sent by SMS" to this phone number, or null. */
	public static synchronized String lastCode(String phone) {
		Code code = codes.get(phone);
		return code == null ? null : code.code;
	}

	/** Every report made (50016), as "reporter:target:chatType". */
	public static synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	/** The phone numbers the user uploaded last (50019). */
	public static synchronized String[] phoneBook(int userId) {
		User user = users.get(userId);
		return user == null ? null : user.phoneBook.clone();
	}

	// ---------------------------------------------------------------- commands

	private static void handleCommand(HttpExchange ex, int port) throws IOException {
		try {
			byte[] in = readAll(ex.getRequestBody());
			int cmd;
			try {
				cmd = Integer.parseInt(ex.getRequestHeaders().getFirst("cmdid"));
			} catch (NumberFormatException e) {
				cmd = -1;
			}
			MessageNano reply = null;
			if (cmd / 1000 == port / 1000 && "POST".equals(ex.getRequestMethod())) {
				synchronized (AppServer.class) {
					reply = dispatch(cmd, in);
				}
			}
			if (reply == null) send(ex, 404, "text/plain", ("no command " + cmd + " here").getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, "application/octet-stream", MessageNano.toByteArray(reply));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Thrown to refuse a request: the reply carries code 1 and this message. */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private static MessageNano dispatch(int cmd, byte[] in) throws IOException {
		switch (cmd) {
			case 50001: {
				DeviceInfoRequest req = DeviceInfoRequest.parseFrom(in);
				DeviceInfoResponse res = new DeviceInfoResponse();
				try {
					res.result = registerDevice(req);
					res.status = ok();
				} catch (Refused e) {
					res.status = refused(e);
				}
				return res;
			}
			case 50002: {
				StringQueryRequest req = StringQueryRequest.parseFrom(in);
				StringQueryResponse res = new StringQueryResponse();
				try {
					user(req.header);
					String phone = req.body == null ? "" : req.body.value.trim();
					if (phone.isEmpty()) throw new Refused("Please enter a phone number");
					Code code = new Code();
					code.code = String.format("%06d", new SecureRandom().nextInt(1000000));
					code.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
					codes.put(phone, code);
					log("SMS to " + phone + ": verification code " + code.code);
					res.body = new StringQueryResponse.Body();
					res.body.value = phone;
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50003: {
				PairStringSetRequest req = PairStringSetRequest.parseFrom(in);
				PairStringSetResponse res = new PairStringSetResponse();
				try {
					User me = user(req.header);
					String phone = req.body == null ? "" : req.body.key.trim();
					Code code = codes.get(phone);
					if (code == null || req.body == null || !code.code.equals(req.body.value.trim()))
						throw new Refused("The verification code is wrong");
					if (code.expires < System.currentTimeMillis()) {
						codes.remove(phone);
						throw new Refused("The verification code has expired, please get a new one");
					}
					for (User other : users.values())
						if (other != me && phone.equals(other.phone))
							throw new Refused("This phone number is bound to another account");
					codes.remove(phone);
					me.phone = phone;
					res.body = new PairStringSetResponse.Body();
					res.body.name = me.name;
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50004: {
				ProfileLoadRequest req = ProfileLoadRequest.parseFrom(in);
				ProfileLoadResponse res = new ProfileLoadResponse();
				try {
					User me = user(req.header);
					res.body = new ProfileLoadResponse.Body();
					res.body.name = me.name;
					res.body.alias = me.alias;
					res.body.extra = me.phone;
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50005: {
				LocalSaveRequest req = LocalSaveRequest.parseFrom(in);
				LocalSaveResponse res = new LocalSaveResponse();
				try {
					User me = user(req.header);
					if (req.body != null && !req.body.name.trim().isEmpty()) me.name = req.body.name.trim();
					if (req.body != null && !req.body.alias.isEmpty()) me.alias = req.body.alias;
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50006: {
				ItemLookupRequest req = ItemLookupRequest.parseFrom(in);
				ItemLookupResponse res = new ItemLookupResponse();
				try {
					User me = user(req.header);
					String phone = req.body == null ? "" : req.body.value.trim();
					List<ItemLookupResponse.Body.SearchedUser> found = new ArrayList<ItemLookupResponse.Body.SearchedUser>();
					for (User u : users.values()) {
						if (phone.isEmpty() || !phone.equals(u.phone)) continue;
						ItemLookupResponse.Body.SearchedUser s = new ItemLookupResponse.Body.SearchedUser();
						s.id = u.id;
						s.name = u.name;
						s.relation = u == me || me.friends.containsKey(u.id) ? 2 : 1;
						found.add(s);
					}
					res.body = new ItemLookupResponse.Body();
					res.body.users = found.toArray(new ItemLookupResponse.Body.SearchedUser[0]);
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50007: {
				ToggleRequest req = ToggleRequest.parseFrom(in);
				ToggleResponse res = new ToggleResponse();
				try {
					User me = user(req.header);
					User target = req.body == null ? null : users.get(req.body.type);
					if (target == null) throw new Refused("This user does not exist");
					if (target == me) throw new Refused("You cannot add yourself");
					if (me.friends.containsKey(target.id)) throw new Refused("You are already friends");
					target.requests.add(me.id);
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50008: {
				ValueCheckRequest req = ValueCheckRequest.parseFrom(in);
				ValueCheckResponse res = new ValueCheckResponse();
				try {
					User me = user(req.header);
					User from = req.body == null ? null : users.get(req.body.value);
					if (from == null || !me.requests.remove(from.id)) throw new Refused("This friend request no longer exists");
					from.requests.remove(me.id);
					me.friends.put(from.id, "");
					from.friends.put(me.id, "");
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50009: {
				RemoveRequest req = RemoveRequest.parseFrom(in);
				RemoveResponse res = new RemoveResponse();
				try {
					User me = user(req.header);
					if (req.body == null || !me.requests.remove(req.body.value)) throw new Refused("This friend request no longer exists");
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50010: {
				FriendListRequest req = FriendListRequest.parseFrom(in);
				FriendListResponse res = new FriendListResponse();
				try {
					res.result = relations(user(req.header));
					res.status = ok();
				} catch (Refused e) {
					res.status = refused(e);
				}
				return res;
			}
			case 50012: {
				MemoUpdateRequest req = MemoUpdateRequest.parseFrom(in);
				MemoUpdateResponse res = new MemoUpdateResponse();
				try {
					User me = user(req.header);
					if (req.body == null || !me.friends.containsKey(req.body.type)) throw new Refused("This user is not your friend");
					me.friends.put(req.body.type, req.body.memo.trim());
					res.status = ok();
				} catch (Refused e) {
					res.status = refused(e);
				}
				return res;
			}
			case 50013: {
				FriendQueryRequest req = FriendQueryRequest.parseFrom(in);
				FriendQueryResponse res = new FriendQueryResponse();
				try {
					User me = user(req.header);
					Group group = new Group();
					group.members.put(me.id, "");
					for (int id : req.body == null ? new int[0] : req.body.ids) {
						if (!users.containsKey(id)) throw new Refused("User " + id + " does not exist");
						group.members.put(id, "");
					}
					if (group.members.size() < 2) throw new Refused("Please choose at least one friend");
					StringBuilder name = new StringBuilder();
					for (int id : group.members.keySet()) {
						if (name.length() > 0) name.append(", ");
						name.append(users.get(id).name);
					}
					group.id = nextGroupId++;
					group.name = name.toString();
					groups.put(group.id, group);
					res.result = new FriendQueryResponse.Result();
					res.result.groupId = group.id;
					res.result.conversationId = String.valueOf(group.id);
					res.result.groupName = group.name;
					res.status = ok();
				} catch (Refused e) {
					res.status = refused(e);
				}
				return res;
			}
			case 50015: {
				PrivacyQueryRequest req = PrivacyQueryRequest.parseFrom(in);
				PrivacyQueryResponse res = new PrivacyQueryResponse();
				try {
					User me = user(req.header);
					List<FriendItem> list = new ArrayList<FriendItem>();
					for (Map.Entry<Integer, String> f : me.friends.entrySet()) {
						User u = users.get(f.getKey());
						FriendItem item = new FriendItem();
						item.id = u.id;
						item.name = u.name;
						item.avatar = u.alias;
						item.memo = f.getValue();
						list.add(item);
					}
					res.result = new PrivacyQueryResponse.Result();
					res.result.friends = list.toArray(new FriendItem[0]);
					res.status = ok();
				} catch (Refused e) {
					res.status = refused(e);
				}
				return res;
			}
			case 50016: {
				PrivacyUpdateRequest req = PrivacyUpdateRequest.parseFrom(in);
				PrivacyUpdateResponse res = new PrivacyUpdateResponse();
				try {
					User me = user(req.header);
					int target = req.body == null ? 0 : req.body.flagId, chatType = req.body == null ? 0 : req.body.flagValue;
					reports.add(me.id + ":" + target + ":" + chatType);
					log("report by " + me.id + " on " + (chatType == 2 ? "group " : "user ") + target);
					res.status = ok();
				} catch (Refused e) {
					res.status = refused(e);
				}
				return res;
			}
			case 50017: {
				ReportRequest req = ReportRequest.parseFrom(in);
				ReportResponse res = new ReportResponse();
				try {
					User me = user(req.header);
					Group group = memberGroup(me, req.body == null ? 0 : req.body.type);
					if (!req.body.targetId.trim().isEmpty()) group.name = req.body.targetId.trim();
					if (!req.body.extra.isEmpty()) group.avatar = req.body.extra;
					if (!req.body.content.trim().isEmpty()) group.members.put(me.id, req.body.content.trim());
					res.status = ok();
				} catch (Refused e) {
					res.status = refused(e);
				}
				return res;
			}
			case 50018: {
				ConfigFetchRequest req = ConfigFetchRequest.parseFrom(in);
				ConfigFetchResponse res = new ConfigFetchResponse();
				try {
					user(req.header);
					Group group = groups.get(req.body == null ? 0 : req.body.type);
					if (group == null) throw new Refused("This group does not exist");
					List<FriendData> list = new ArrayList<FriendData>();
					for (int id : group.members.keySet()) {
						User u = users.get(id);
						FriendData d = new FriendData();
						d.id = u.id;
						d.name = u.name;
						d.avatar = u.alias;
						list.add(d);
					}
					res.body = new ConfigFetchResponse.Body();
					res.body.friends = list.toArray(new FriendData[0]);
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 50019: {
				BatchUploadRequest req = BatchUploadRequest.parseFrom(in);
				BatchUploadResponse res = new BatchUploadResponse();
				try {
					User me = user(req.header);
					me.phoneBook = req.body == null ? new String[0] : req.body.names.clone();
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 51004: {
				PairIntUpdateRequest req = PairIntUpdateRequest.parseFrom(in);
				PairIntUpdateResponse res = new PairIntUpdateResponse();
				try {
					User me = user(req.header);
					User owner = req.body == null || req.body.second == 0 ? me : users.get(req.body.second);
					if (owner == null) throw new Refused("This user does not exist");
					int page = Math.max(1, req.body == null ? 1 : req.body.first), all = owner.favors.size();
					int from = Math.min(all, (page - 1) * FAVOR_PAGE_SIZE), to = Math.min(all, from + FAVOR_PAGE_SIZE);
					res.body = new PairIntUpdateResponse.Body();
					res.body.totalPages = (all + FAVOR_PAGE_SIZE - 1) / FAVOR_PAGE_SIZE;
					res.body.favors = owner.favors.subList(from, to).toArray(new FavorCallback[0]);
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 51007: {
				DetailSubmitRequest req = DetailSubmitRequest.parseFrom(in);
				DetailSubmitResponse res = new DetailSubmitResponse();
				try {
					User me = user(req.header);
					if (req.body == null || req.body.name.isEmpty()) throw new Refused("The face has no image");
					FavorCallback face = new FavorCallback();
					face.faceId = nextFaceId++;
					face.categoryId = req.body.kind;
					face.faceType = 1;
					face.faceUrl = req.body.name;
					face.text = req.body.tag;
					face.tag = req.body.tag;
					face.ownerType = 1;
					me.favors.add(face);
					res.body = new DetailSubmitResponse.Body();
					res.body.value = face;
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 51008: {
				StatusPostRequest req = StatusPostRequest.parseFrom(in);
				StatusPostResponse res = new StatusPostResponse();
				try {
					user(req.header);
					String q = req.body == null ? "" : req.body.text.trim().toLowerCase(Locale.ROOT);
					List<FaceItem> found = new ArrayList<FaceItem>();
					for (FaceItem face : faces) if (!q.isEmpty() && matches(face, q)) found.add(face);
					res.body = new StatusPostResponse.Body();
					res.body.faces = found.toArray(new FaceItem[0]);
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			case 51010: {
				ImageRequest req = ImageRequest.parseFrom(in);
				ImageResponse res = new ImageResponse();
				try {
					user(req.header);
					String[] keys = req.keyList == null ? new String[0] : req.keyList.keys;
					if (keys.length == 0) throw new Refused("No image to upload");
					res.urlResult = new ImageResponse.ImageUrlResult();
					res.urlResult.keys = keys.clone();
					res.urlResult.tokens = new String[keys.length];
					for (int i = 0; i < keys.length; i++) res.urlResult.tokens[i] = uploadToken(keys[i]);
					res.status = ok();
				} catch (Refused e) {
					res.status = refused(e);
				}
				return res;
			}
			case 52002: {
				TripleIntCommitRequest req = TripleIntCommitRequest.parseFrom(in);
				TripleIntCommitResponse res = new TripleIntCommitResponse();
				try {
					User me = user(req.header);
					if (req.body == null || (req.body.third != 1 && req.body.third != 2)) throw new Refused("Unknown do-not-disturb mode");
					String key = req.body.second + ":" + req.body.first;
					if (req.body.third == 1) me.noDisturb.add(key);
					else me.noDisturb.remove(key);
					res.header = ok();
				} catch (Refused e) {
					res.header = refused(e);
				}
				return res;
			}
			default:
				return null;
		}
	}

	/** A device seen before gets its user back; a new one gets a new user. */
	private static DeviceInfoResponse.Result registerDevice(DeviceInfoRequest req) throws Refused {
		DeviceInfo info = req.body == null ? null : req.body.deviceInfo;
		if (info == null || info.deviceId.isEmpty()) throw new Refused("Unknown device");
		Integer id = devices.get(info.deviceId);
		User user = id == null ? null : users.get(id);
		if (user == null) {
			user = newUser(nextUserId++, null);
			user.deviceId = info.deviceId;
			devices.put(info.deviceId, user.id);
			log("device " + info.deviceId + " (" + info.device + ", Android " + info.osVersion + ", app " + info.appVersion + ") is user " + user.id);
		}
		DeviceInfoResponse.Result result = new DeviceInfoResponse.Result();
		// Both server addresses are fixed values in this stub, the same for every device.
		result.serverUrl = "http://server.example";
		result.backupServerUrl = "http://backup.server.example";
		result.userId = user.id;
		return result;
	}

	private static FriendListResponse.Result relations(User me) {
		List<FriendListResponse.Result.GroupInfo> rows = new ArrayList<FriendListResponse.Result.GroupInfo>();
		for (Map.Entry<Integer, String> f : me.friends.entrySet()) {
			FriendListResponse.Result.GroupInfo row = row(users.get(f.getKey()), 1);
			row.memo = f.getValue();
			row.noDisturb = me.noDisturb.contains("1:" + row.id);
			rows.add(row);
		}
		for (Group group : groups.values()) {
			if (!group.members.containsKey(me.id)) continue;
			FriendListResponse.Result.GroupInfo row = new FriendListResponse.Result.GroupInfo();
			row.id = group.id;
			row.type = 2;
			row.name = group.name;
			row.avatar = group.avatar;
			row.nickname = group.members.get(me.id);
			row.noDisturb = me.noDisturb.contains("2:" + group.id);
			rows.add(row);
		}
		for (int from : me.requests) rows.add(row(users.get(from), 3));
		FriendListResponse.Result result = new FriendListResponse.Result();
		result.groups = rows.toArray(new FriendListResponse.Result.GroupInfo[0]);
		return result;
	}

	private static FriendListResponse.Result.GroupInfo row(User u, int type) {
		FriendListResponse.Result.GroupInfo row = new FriendListResponse.Result.GroupInfo();
		row.id = u.id;
		row.type = type;
		row.name = u.name;
		row.avatar = u.alias;
		return row;
	}

	private static Group memberGroup(User me, int groupId) throws Refused {
		Group group = groups.get(groupId);
		if (group == null) throw new Refused("This group does not exist");
		if (!group.members.containsKey(me.id)) throw new Refused("You are not in this group");
		return group;
	}

	private static boolean matches(FaceItem face, String q) {
		if (face.text.toLowerCase(Locale.ROOT).contains(q)) return true;
		for (String tag : face.tags) {
			String t = tag.toLowerCase(Locale.ROOT);
			if (!t.isEmpty() && (t.contains(q) || q.contains(t))) return true;
		}
		return false;
	}

	private static User newUser(int id, String name) {
		User user = new User();
		user.id = id;
		user.name = name != null ? name : "user" + id;
		users.put(id, user);
		return user;
	}

	private static User user(RequestInfo header) throws Refused {
		User user = header == null || header.userId > Integer.MAX_VALUE ? null : users.get((int) header.userId);
		if (user == null) throw new Refused("Please restart the app to sign in again");
		return user;
	}

	private static ResponseStatus ok() {
		return new ResponseStatus();
	}

	private static ResponseStatus refused(Refused e) {
		ResponseStatus status = new ResponseStatus();
		status.code = 1;
		status.message = e.getMessage();
		return status;
	}

	// ---------------------------------------------------------------- image store

	static String uploadToken(String key) {
		JSONObject policy = new JSONObject(true);
		policy.put("scope", BUCKET + ":" + key);
		policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
		String encoded = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
		return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
	}

	/** The key the token allows, or null if the token is forged or out of date. */
	static String tokenKey(String token) {
		String[] parts = token == null ? new String[0] : token.split(":");
		if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) return null;
		JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
		String scope = policy.getString("scope");
		if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000 || scope == null || !scope.startsWith(BUCKET + ":"))
			return null;
		return scope.substring(BUCKET.length() + 1);
	}

	private static String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
			return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String base64(byte[] data) {
		return Base64.getUrlEncoder().encodeToString(data);
	}

	private static void handleImage(HttpExchange ex) throws IOException {
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1), "UTF-8");
				byte[] data;
				synchronized (AppServer.class) {
					data = images.get(key);
				}
				if (data == null) send(ex, 404, "text/plain", ("no image " + key).getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, contentType(key), data);
				return;
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			int b = type == null ? -1 : type.indexOf("boundary=");
			if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
				uploadError(ex, 400, "expected a multipart upload");
				return;
			}
			Map<String, byte[]> fields = multipart(readAll(ex.getRequestBody()), type.substring(b + 9).replace("\"", "").trim());
			byte[] file = fields.get("file");
			String key = text(fields.get("key")), allowed = tokenKey(text(fields.get("token")));
			if (file == null) {
				uploadError(ex, 400, "file is missing");
			} else if (allowed == null || (key != null && !key.equals(allowed))) {
				uploadError(ex, 401, "bad token");
			} else if (fields.containsKey("crc32") && !text(fields.get("crc32")).equals(String.valueOf(crc32(file)))) {
				uploadError(ex, 406, "crc32 does not match");
			} else {
				synchronized (AppServer.class) {
					images.put(allowed, file);
				}
				log("stored image " + allowed + " (" + file.length + " bytes)");
				JSONObject body = new JSONObject(true);
				body.put("key", allowed);
				body.put("hash", hex(MessageDigest.getInstance("SHA-1").digest(file)));
				send(ex, 200, "application/json", body.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			uploadError(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void uploadError(HttpExchange ex, int status, String message) throws IOException {
		JSONObject body = new JSONObject();
		body.put("error", message);
		send(ex, status, "application/json", body.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** The parts of a multipart/form-data body by field name. */
	static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> fields = new HashMap<String, byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || next < 0) break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int n = headers.indexOf("name=\"");
			if (n >= 0) {
				String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
				fields.put(name, Arrays.copyOfRange(body, headersEnd + 4, next));
			}
			at = next + 2;
		}
		return fields;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static long crc32(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	private static String contentType(String key) {
		String k = key.toLowerCase(Locale.ROOT);
		if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
		if (k.endsWith(".png")) return "image/png";
		if (k.endsWith(".gif")) return "image/gif";
		return "application/octet-stream";
	}

	// ---------------------------------------------------------------- plumbing

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static JSONObject readJson(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			log("no " + path + ", starting without it");
			return null;
		}
		try {
			return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + path, e);
		}
	}

	private static String text(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8).trim();
	}

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static void log(String line) {
		System.out.println("[stub-server] " + line);
	}
}
