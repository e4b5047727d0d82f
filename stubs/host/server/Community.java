/*
 * Part of the stand-in server (see Server): the community servers (profile, community, game info)
 * and the nickname page. The user is the sign account of the request's PublicToken cookie (see
 * Platform); profiles, plays, buddies, blocks, groups, talks and comments are kept in memory.
 * A cn travels in Base62, the profile lookups' parameters and replies in AES (CBC, the "security"
 * settings' hex key and iv, hex text). Errors answer HTTP 510 with the server's "msg" key.
 */
package server;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.zalvovan.m.common.Base62;

import org.json.JSONArray;
import org.json.JSONObject;

public class Community {
	static final String BASE = Server.BASE + "/community", PROFILE = BASE + "/profile", BUDDY = BASE + "/buddy",
			GAMES = BASE + "/games", NICKNAME = BASE + "/nickname";

	/** An error the server answers with 510 and its msg key. */
	static class Refused extends Exception {
		final String msg;

		Refused(String msg) {
			super(msg);
			this.msg = msg;
		}
	}

	static class Profile {
		String nickname = "", image = "", intro = "";
		boolean talkPush = true;
		/** Game code to last access date, the last accessed last. */
		Map<String, String> plays = new LinkedHashMap<>();
		Map<String, Long> buddies = new LinkedHashMap<>(), deleted = new LinkedHashMap<>(), blocks = new LinkedHashMap<>();
	}

	static class Member {
		String push = "Y", visibility = "Y", fixed = "N";
		long read, cleared;
	}

	static class Group {
		long seq;
		String name;
		Map<String, Member> members = new LinkedHashMap<>();
		List<JSONObject> talks = new ArrayList<>();
	}

	static final Map<String, Profile> profiles = new HashMap<>();
	static final Map<Long, Group> groups = new LinkedHashMap<>();
	static final List<JSONObject> comments = new ArrayList<>();
	static final List<String> games = new ArrayList<>();
	static long seq;
	static byte[] key, iv;

	static void routes() {
		profiles.clear();
		groups.clear();
		comments.clear();
		games.clear();
		seq = 0;
		SecureRandom random = new SecureRandom();
		key = new byte[16];
		iv = new byte[16];
		random.nextBytes(key);
		random.nextBytes(iv);
		Map<String, String> keys = Server.settings.computeIfAbsent(Platform.CHANNEL, k -> new HashMap<>());
		keys.put("profile_url", PROFILE);
		keys.put("community_url", BUDDY);
		keys.put("game_info_url", GAMES);
		keys.put("set_profile_url", NICKNAME);
		keys.put("set_profile_complete_url", NICKNAME + "/complete");
		Map<String, String> security = Server.settings.computeIfAbsent("security", k -> new HashMap<>());
		security.put("key", HexFormat.of().formatHex(key));
		security.put("iv", HexFormat.of().formatHex(iv));
		Server.route("/community/", Community::answer);
		// longer than the channel users' route that Platform puts on the profile server
		Server.route(URI.create(PROFILE).getPath() + "/v2-1/users/", Community::answer);
	}

	static synchronized Server.Response answer(Server.Request request) throws Exception {
		try {
			if (request.path.startsWith("/community/nickname"))
				return nicknamePage(request);
			if (request.path.equals("/community/games") || request.path.equals("/community/games/v2-1/extend"))
				return Server.Response.json(new JSONObject().put("games", catalogue(request.path.endsWith("extend"))));
			Platform.Account me = Platform.cookieAccount(request);
			if (me == null)
				return Server.Response.of(401, "text/plain", "not signed in");
			String[] path = request.path.split("/");
			String area = path[2];
			List<String> rest = Arrays.asList(path).subList(4, path.length);
			Object answer = area.equals("profile") ? profile(request, me, rest)
					: area.equals("buddy") ? (rest.size() > 0 && rest.get(0).equals("groups") || path[3].equals("groups") ? talk(request, me, path)
							: buddy(request, me, path[3], rest))
							: comment(request, me, rest);
			if (answer instanceof String)
				return Server.Response.of(200, "text/plain", (String) answer);
			return Server.Response.json(answer);
		} catch (Refused e) {
			return Server.Response.of(510, "application/json; charset=utf-8", new JSONObject().put("msg", e.msg).toString());
		}
	}

	static Profile of(String cn) {
		return profiles.computeIfAbsent(cn, k -> new Profile());
	}

	static String b62(String cn) {
		return Base62.toBase62String(cn.getBytes(StandardCharsets.UTF_8));
	}

	static String date() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The account of a Base62 cn, or the refusal that no such user is known. */
	static Platform.Account account(String b62, String msg) throws Refused {
		Platform.Account account = b62 == null || b62.isEmpty() ? null : Platform.accounts.get(Base62.fromBase62String(b62));
		if (account == null)
			throw new Refused(msg);
		return account;
	}

	static JSONObject profileJSON(Platform.Account account) throws Exception {
		Profile profile = of(account.cn);
		return new JSONObject().put("cn", b62(account.cn)).put("nickname", profile.nickname).put("profileImage", profile.image)
				.put("introduceText", profile.intro).put("mobileNumber", account.phone).put("talkPushFlag", profile.talkPush);
	}

	static String number(String phone) {
		return phone.replace("+82", "0").replace(" ", "").replace("-", "");
	}

	static byte[] crypt(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	static String decrypt(String hex) throws Exception {
		return new String(crypt(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
	}

	/** The profile server: access, users, profiles (AES), profile update, play history. */
	static Object profile(Server.Request request, Platform.Account me, List<String> rest) throws Exception {
		String what = String.join("/", rest);
		if (request.method.equals("PUT") && rest.size() == 2 && rest.get(0).equals("access")) {
			String game = rest.get(1);
			of(me.cn).plays.remove(game);
			of(me.cn).plays.put(game, date());
			if (!games.contains(game))
				games.add(game);
			return new JSONObject().put("cn", b62(me.cn)).put("nickname", of(me.cn).nickname);
		}
		if (rest.size() == 2 && rest.get(0).equals("users")) {
			Platform.Account user = account(rest.get(1), "PROFILE_0001");
			return new JSONObject().put("cn", b62(user.cn)).put("nickname", of(user.cn).nickname);
		}
		if (what.equals("profiles")) {
			JSONArray found = new JSONArray();
			List<Platform.Account> accounts;
			synchronized (Platform.accounts) {
				accounts = new ArrayList<>(Platform.accounts.values());
			}
			String cns = request.param("cn"), nickname = request.param("nickname"), numbers = request.param("mobileNumbers");
			List<String> wanted = Arrays.asList(decrypt(cns != null ? cns : nickname != null ? nickname : numbers).split(","));
			for (Platform.Account account : accounts)
				if (cns != null ? wanted.contains(account.cn)
						: nickname != null ? !of(account.cn).nickname.isEmpty() && of(account.cn).nickname.contains(wanted.get(0))
								: !account.phone.isEmpty() && wanted.stream().anyMatch(n -> number(n).equals(number(account.phone))))
					found.put(profileJSON(account));
			String reply = new JSONObject().put("profiles", found).toString();
			return HexFormat.of().formatHex(crypt(Cipher.ENCRYPT_MODE, reply.getBytes(StandardCharsets.UTF_8)));
		}
		if (request.method.equals("PUT") && what.equals("profile")) {
			Profile profile = of(me.cn);
			String nickname = request.param("nickname"), image = request.param("profileImage"), intro = request.param("introduceText"),
					push = request.param("talkPushFlag");
			if (nickname == null && image == null && intro == null && push == null)
				throw new Refused("PROFILE_0007");
			if (nickname != null)
				checkNickname(me, nickname);
			if (intro != null && intro.length() > 200)
				throw new Refused("PROFILE_0010");
			if (nickname != null)
				profile.nickname = nickname;
			if (image != null)
				profile.image = image;
			if (intro != null)
				profile.intro = intro;
			if (push != null)
				profile.talkPush = Boolean.parseBoolean(push);
			return new JSONObject().put("result", true);
		}
		if (what.equals("access/last-login") || what.equals("access/recent-play")) {
			Platform.Account user = account(request.param("cn"), "PROFILE_0001");
			List<Map.Entry<String, String>> plays = new ArrayList<>(of(user.cn).plays.entrySet());
			if (what.endsWith("recent-play"))
				return plays.isEmpty() ? new JSONObject()
						: new JSONObject().put("gameCode", plays.get(plays.size() - 1).getKey()).put("lastLoginDate", plays.get(plays.size() - 1).getValue());
			JSONArray infos = new JSONArray();
			for (Map.Entry<String, String> play : plays)
				if (request.param("gameCode") == null || request.param("gameCode").equals(play.getKey()))
					infos.put(new JSONObject().put("gameCode", play.getKey()).put("lastLoginDate", play.getValue()));
			return new JSONObject().put("gameAccessInfos", infos);
		}
		return notFound(request);
	}

	static void checkNickname(Platform.Account me, String nickname) throws Refused {
		if (nickname.trim().isEmpty())
			throw new Refused("PROFILE_0003");
		if (nickname.length() > 20)
			throw new Refused("PROFILE_0006");
		for (Map.Entry<String, Profile> profile : profiles.entrySet())
			if (!profile.getKey().equals(me.cn) && profile.getValue().nickname.equals(nickname))
				throw new Refused("PROFILE_0002");
	}

	static Object notFound(Server.Request request) throws Refused {
		throw new Refused("no route " + request.method + " " + request.path);
	}

	static JSONArray buddyArray(Map<String, Long> buddies) throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Long> buddy : buddies.entrySet())
			list.put(new JSONObject().put("buddySeq", buddy.getValue()).put("profile", profileJSON(Platform.accounts.get(buddy.getKey()))));
		return list;
	}

	/** The community server's buddies and blocks (after the version segment VERSION). */
	static Object buddy(Server.Request request, Platform.Account me, String version, List<String> rest) throws Exception {
		Profile mine = of(me.cn);
		String method = request.method, what = String.join("/", rest);
		if (version.equals("v2-2") && method.equals("DELETE") && rest.size() >= 2) {
			boolean block = rest.size() == 3 && rest.get(2).equals("block");
			Map<String, Long> from = block ? mine.blocks : mine.buddies;
			List<String> cns = Arrays.asList(Base62.fromBase62String(rest.get(1)).split(","));
			for (String cn : cns)
				if (!from.containsKey(cn))
					throw new Refused("BUDDY_0005");
			for (String cn : cns) {
				Long buddySeq = from.remove(cn);
				if (!block)
					mine.deleted.put(cn, buddySeq);
			}
			return new JSONObject().put("result", true);
		}
		if (method.equals("POST") && (what.equals("buddies") || what.equals("buddies/block"))) {
			boolean block = what.endsWith("block");
			String[] cns = Base62.fromBase62String(request.param("cn")).split(",");
			for (String cn : cns) {
				if (cn.equals(me.cn))
					throw new Refused("BUDDY_0003");
				if (!Platform.accounts.containsKey(cn))
					throw new Refused("BUDDY_0005");
				if ((block ? mine.blocks : mine.buddies).containsKey(cn))
					throw new Refused(block ? "BUDDY_0004" : "BUDDY_0001");
			}
			for (String cn : cns) {
				(block ? mine.blocks : mine.buddies).put(cn, ++seq);
				if (!block)
					mine.deleted.remove(cn);
			}
			return new JSONObject().put(block ? "blockSeq" : "buddySeq", seq);
		}
		switch (what) {
		case "buddies": {
			Map<String, Long> buddies = new LinkedHashMap<>(mine.buddies);
			String game = request.param("gameCode");
			if (game != null)
				buddies.keySet().removeIf(cn -> !of(cn).plays.containsKey(game));
			return new JSONObject().put("buddies", buddyArray(buddies));
		}
		case "buddies/count":
			return new JSONObject().put("buddyNum", mine.buddies.size());
		case "buddies/reverse": {
			Map<String, Long> reverse = new LinkedHashMap<>();
			for (Map.Entry<String, Profile> other : profiles.entrySet())
				if (other.getValue().buddies.containsKey(me.cn))
					reverse.put(other.getKey(), other.getValue().buddies.get(me.cn));
			return new JSONObject().put("buddies", buddyArray(reverse));
		}
		case "buddies/deletion":
			return new JSONObject().put("buddies", buddyArray(mine.deleted));
		case "buddies/block": {
			JSONArray blocks = new JSONArray();
			for (Map.Entry<String, Long> block : mine.blocks.entrySet())
				blocks.put(new JSONObject().put("blockSeq", block.getValue()).put("cn", b62(block.getKey())));
			return new JSONObject().put("blocks", blocks);
		}
		case "buddies/games/count": {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (String cn : mine.buddies.keySet())
				for (String game : of(cn).plays.keySet())
					counts.merge(game, 1, Integer::sum);
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Integer> count : counts.entrySet())
				list.put(new JSONObject().put("gameCode", count.getKey()).put("count", count.getValue()));
			return new JSONObject().put("buddyCountByGroup", list);
		}
		case "buddies/play-games": {
			JSONArray list = new JSONArray();
			String game = request.param("serviceCode");
			for (String cn : mine.buddies.keySet())
				for (String played : of(cn).plays.keySet())
					if (game == null || game.equals(played))
						list.put(new JSONObject().put("cn", b62(cn)).put("gameCode", played));
			return new JSONObject().put("playGames", list);
		}
		default:
			return notFound(request);
		}
	}

	static Group group(String seqText, Platform.Account me) throws Refused {
		Group group = groups.get(Long.parseLong(seqText));
		if (group == null || !group.members.containsKey(me.cn))
			throw new Refused("TALK_0005");
		return group;
	}

	static JSONObject groupJSON(Group group, Member member) throws Exception {
		return new JSONObject().put("groupSeq", group.seq).put("groupName", group.name).put("fixedGroupFlag", member.fixed);
	}

	static JSONObject memberJSON(Group group, String cn) throws Exception {
		Member member = group.members.get(cn);
		return new JSONObject().put("groupSeq", group.seq).put("cn", b62(cn)).put("groupPushFlag", member.push).put("visibilityFlag",
				member.visibility);
	}

	static String flag(String value, String now) throws Refused {
		if (value == null || value.isEmpty())
			return now;
		if (!value.equals("Y") && !value.equals("N"))
			throw new Refused("TALK_0002");
		return value;
	}

	static int unread(Group group, String cn) {
		Member member = group.members.get(cn);
		int count = 0;
		for (JSONObject talk : group.talks)
			if (talk.optLong("talkSeq") > Math.max(member.read, member.cleared) && !talk.optString("cn").equals(b62(cn)))
				count++;
		return count;
	}

	/** The community server's groups and their talks; PATH is the whole request path split at '/'. */
	static Object talk(Server.Request request, Platform.Account me, String[] path) throws Exception {
		String method = request.method;
		List<String> rest = Arrays.asList(path).subList(path[3].equals("groups") ? 4 : 5, path.length);
		JSONArray list = new JSONArray();
		if (rest.isEmpty() && method.equals("POST")) {
			String buddy = request.param("buddyCn"), name = request.param("groupName");
			if (buddy == null && name == null)
				throw new Refused("TALK_0008");
			Group group = new Group();
			Member mine = new Member();
			mine.fixed = flag(request.param("fixedGroupFlag"), "N");
			group.members.put(me.cn, mine);
			if (buddy != null) {
				Platform.Account other = account(buddy, "BUDDY_0005");
				if (other.cn.equals(me.cn))
					throw new Refused("TALK_0003");
				if (of(other.cn).blocks.containsKey(me.cn) || of(me.cn).blocks.containsKey(other.cn))
					throw new Refused("TALK_0010");
				group.members.put(other.cn, new Member());
			}
			group.seq = ++seq;
			group.name = name == null ? "" : name;
			groups.put(group.seq, group);
			return new JSONObject().put("groupSeq", group.seq);
		}
		if (rest.isEmpty() || rest.get(0).equals("fixed")) {
			boolean fixed = !rest.isEmpty();
			for (Group group : new ArrayList<>(groups.values())) {
				Member member = group.members.get(me.cn);
				if (member == null || fixed && !member.fixed.equals("Y"))
					continue;
				if (method.equals("DELETE"))
					group.members.remove(me.cn);
				else
					list.put(groupJSON(group, member));
			}
			return method.equals("DELETE") ? new JSONObject().put("result", true) : new JSONObject().put("groups", list);
		}
		if (rest.size() == 2 && rest.get(0).equals("talks") && rest.get(1).equals("new-count")) {
			int count = 0;
			for (Group group : groups.values())
				if (group.members.containsKey(me.cn))
					count += unread(group, me.cn);
			return new JSONObject().put("talkNum", count);
		}
		Group group = group(rest.get(0), me);
		Member mine = group.members.get(me.cn);
		String what = String.join("/", rest.subList(1, rest.size()));
		switch (method + " " + what) {
		case "DELETE ":
			group.members.remove(me.cn);
			return new JSONObject().put("result", true);
		case "POST invite":
			List<String> cns = Arrays.asList(Base62.fromBase62String(request.param("buddiesCn")).split(","));
			for (String cn : cns) {
				account(b62(cn), "BUDDY_0005");
				if (group.members.containsKey(cn))
					throw new Refused("TALK_0004");
			}
			for (String cn : cns)
				group.members.put(cn, new Member());
			return new JSONObject().put("result", true);
		case "GET profiles":
			if (request.param("cn") != null) {
				String cn = Base62.fromBase62String(request.param("cn"));
				if (!group.members.containsKey(cn))
					throw new Refused("TALK_0005");
				return memberJSON(group, cn);
			}
			for (String cn : group.members.keySet())
				list.put(memberJSON(group, cn));
			return new JSONObject().put("profiles", list);
		case "PUT profile":
			String push = flag(request.param("groupPushFlag"), mine.push), visibility = flag(request.param("visibilityFlag"), mine.visibility);
			mine.push = push;
			mine.visibility = visibility;
			return new JSONObject().put("result", true);
		case "DELETE fixed":
			mine.fixed = "N";
			return new JSONObject().put("result", true);
		case "POST talks":
			String content = request.param("content");
			if (content == null || content.isEmpty())
				throw new Refused("TALK_0001");
			JSONObject talk = new JSONObject().put("talkSeq", ++seq).put("cn", b62(me.cn)).put("gameCode", request.param("gameCode"))
					.put("content", content).put("contentType", request.param("contentType") == null ? "" : request.param("contentType"))
					.put("creationDate", date());
			group.talks.add(talk);
			mine.read = seq;
			return new JSONObject().put("talkSeq", seq);
		case "DELETE talks":
			mine.cleared = seq;
			return new JSONObject().put("result", true);
		case "GET talks": {
			int limit = Integer.parseInt(request.param("limit"));
			String at = request.param("talkSeq");
			boolean after = "A".equals(request.param("loadType"));
			List<JSONObject> talks = new ArrayList<>();
			for (JSONObject each : group.talks) {
				long talkSeq = each.getLong("talkSeq");
				if (talkSeq > mine.cleared && (at == null || (after ? talkSeq > Long.parseLong(at) : talkSeq < Long.parseLong(at))))
					talks.add(each);
			}
			talks = after ? talks.subList(0, Math.min(limit, talks.size())) : talks.subList(Math.max(0, talks.size() - limit), talks.size());
			for (JSONObject each : talks) {
				list.put(each);
				mine.read = Math.max(mine.read, each.getLong("talkSeq"));
			}
			return new JSONObject().put("talks", list);
		}
		case "GET talks/new-count":
			return new JSONObject().put("talkNum", unread(group, me.cn));
		case "GET talks/no-read-count": {
			int limit = Integer.parseInt(request.param("limit")), total = 0;
			long from = Long.parseLong(request.param("talkSeq"));
			for (JSONObject each : group.talks) {
				long talkSeq = each.getLong("talkSeq");
				if (talkSeq <= from || list.length() >= limit)
					continue;
				int count = 0;
				for (Map.Entry<String, Member> member : group.members.entrySet())
					if (!b62(member.getKey()).equals(each.getString("cn")) && member.getValue().read < talkSeq)
						count++;
				total += count;
				list.put(new JSONObject().put("talkSeq", talkSeq).put("noReadCount", count));
			}
			return new JSONObject().put("totalNoReadCount", total).put("noReadCounts", list);
		}
		default:
			return notFound(request);
		}
	}

	/** The game info server: the game catalogue, and the comments of each game. */
	static JSONArray catalogue(boolean extended) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < games.size(); i++) {
			String game = games.get(i);
			JSONObject entry = new JSONObject().put("gameCode", game).put("gameName", game).put("genre", "")
					.put("thumbUrl", Server.BASE + "/modules/image?text=" + game).put("titleImgUrl", Server.BASE + "/modules/image?text=" + game)
					.put("priority", i + 1);
			if (extended)
				entry.put("appStores", new JSONArray().put(new JSONObject().put("appStoreType", "google")
						.put("appStoreUrl", "market://details?id=com.ralnomex." + game)));
			list.put(entry);
		}
		return list;
	}

	static Object comment(Server.Request request, Platform.Account me, List<String> rest) throws Exception {
		if (request.method.equals("DELETE") && rest.size() == 2 && rest.get(0).equals("comments")) {
			long commentSeq = Long.parseLong(rest.get(1));
			for (JSONObject each : comments)
				if (each.getLong("commentSeq") == commentSeq) {
					if (!each.getString("cn").equals(b62(me.cn)))
						throw new Refused("COMMNET_0002");
					comments.remove(each);
					return new JSONObject().put("result", true);
				}
			throw new Refused("COMMNET_0001");
		}
		if (rest.size() != 2 || !rest.get(1).equals("comments"))
			return notFound(request);
		String game = rest.get(0);
		if (request.method.equals("POST")) {
			String content = request.param("content");
			if (content == null || content.trim().isEmpty())
				throw new Refused("COMMNET_0004");
			comments.add(new JSONObject().put("commentSeq", ++seq).put("gameCode", game).put("cn", b62(me.cn)).put("content", content)
					.put("creationDate", date()));
			return new JSONObject().put("result", true);
		}
		int limit = Integer.parseInt(request.param("limit"));
		String before = request.param("commentSeq");
		JSONArray list = new JSONArray();
		for (int i = comments.size() - 1; i >= 0 && list.length() < limit; i--) {
			JSONObject each = comments.get(i);
			if (each.getString("gameCode").equals(game) && (before == null || each.getLong("commentSeq") < Long.parseLong(before)))
				list.put(each);
		}
		return new JSONObject().put("comments", list);
	}

	/**
	 * The nickname page: a GET shows its form, the form's POST sets the nickname of the signed-in
	 * user and sends the browser to the complete page.
	 */
	static Server.Response nicknamePage(Server.Request request) throws Exception {
		if (request.path.equals("/community/nickname/complete"))
			return Platform.html("nickname", "done");
		if (request.method.equals("GET"))
			return Platform.html("nickname", "<form method=\"post\" action=\"" + NICKNAME + "\"><input name=\"nickname\"><input type=\"submit\"></form>");
		Platform.Account me = Platform.cookieAccount(request);
		if (me == null)
			return Platform.html("nickname", "not signed in");
		String nickname = request.param("nickname");
		try {
			checkNickname(me, nickname == null ? "" : nickname);
		} catch (Refused e) {
			return Platform.html("nickname", e.msg);
		}
		of(me.cn).nickname = nickname;
		return Server.Response.of(302, "text/html", "").header("Location", NICKNAME + "/complete");
	}
}
