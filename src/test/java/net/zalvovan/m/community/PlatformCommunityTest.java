/*
 * Tests the community layer of Manager and MobilePlatform against a local HTTP server. setUp
 * launches the game, steps the engine through BpZalvovanS commands until the sign page shows,
 * signs in as "hero", waits for Manager.State.AccessComplete and keeps the resulting cn in me.
 * Other people are created through person and send, which talk to server.Server directly with
 * their own cookies. Callbacks push their arguments onto answers through put, and answer takes
 * them back in order with a five second limit, so each asynchronous call must be followed by
 * exactly one answer read. MobilePlatform is destroyed and the host closed after every test.
 */
package net.zalvovan.m.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import engine.Engine;
import host.Contacts;
import host.Host;
import host.SignPage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.zalvovan.m.community.data.buddy.BuddyGameList;
import net.zalvovan.m.community.data.gamecomment.GameCommentList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.data.talk.GroupList;
import net.zalvovan.m.community.data.talk.TalkGroupProfile;
import net.zalvovan.m.community.data.talk.TalkGroupProfileList;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.manager.Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Community access, users, profiles, buddies, blocks, comments and group talk. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCommunityTest {
	private Host host;
	/**
	 * Callbacks may run on threads other than the test's, and the blocking queue hands their
	 * arguments over safely. Entries are read back strictly in arrival order.
	 */
	private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
	private String me;
	/**
	 * Maps a person's cn to a ready "PublicToken=..." cookie string. person fills it, and the
	 * tests use it to act as that person on the server.
	 */
	private final java.util.Map<String, String> tokens = new java.util.HashMap<>();

	@Before
	public void setUp() throws Exception {
		Engine.reset();
		host = new Host();
		host.launch(null);
		host.frames(6);
		// Command 0 must be answered with callback 12 carrying null before command 2 is posted.
		// Command 2 counts as done once the top activity is no longer MainActivity, which is the
		// point where the sign form can be posted.
		Engine.post("BpZalvovanS", 0, 0, 0, null);
		waitFor(() -> host.printed.contains("engine <- nativeBpZalvovanSCallback(12, null)"));
		Engine.post("BpZalvovanS", 2, 0, 0, null);
		waitFor(() -> !(host.top() instanceof com.DalreTo.MainActivity.MainActivity));
		Bundle form = new Bundle();
		form.putString("id", "hero");
		form.putString("password", "pw");
		SignPage.post(host, form);
		waitFor(() -> Manager.getState() == Manager.State.AccessComplete);
		// me is read only after access completes, since the cn is known only from then on.
		me = Manager.getCn();
	}

	@After
	public void tearDown() {
		// destroy sits in the try so that the host is closed even when destroy throws.
		try {
			MobilePlatform.destroy(host.app());
		} finally {
			host.close();
		}
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 times with 20 ms sleeps, about five seconds in all, settling the host in
		// between. The final assert fails the test if the condition never became true.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			host.settle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void put(Object... args) {
		answers.add(args);
	}

	/** The next callback's arguments. */
	private Object[] answer() throws InterruptedException {
		// poll returns null after five seconds with nothing queued, and the assert turns that into
		// a "no callback" failure rather than a hang.
		Object[] args = answers.poll(5, TimeUnit.SECONDS);
		assertNotNull("no callback", args);
		return args;
	}

	/** A request of another person's device to the stand-in server; returns the answer's cookies or body. */
	private static String send(String method, String path, String cookie, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.Server.BASE + path).openConnection();
		// Redirects are not followed, so the Set-Cookie headers are read from the first answer
		// itself.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading the response code is what sends the request and waits for the answer; the code
		// itself is not used.
		connection.getResponseCode();
		String cookies = "";
		// The values of the Set-Cookie header are joined with "; " and end with ";". For example,
		// "UserNumber=42" and "PublicToken=abc" become "UserNumber=42; PublicToken=abc;". If there
		// is no such header, the result is "".
		for (java.util.Map.Entry<String, java.util.List<String>> header : connection.getHeaderFields().entrySet())
			if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
				cookies = String.join("; ", header.getValue()) + ";";
		connection.disconnect();
		return cookies;
	}

	/** Another person signs up on their device, gives a phone number and, when GAME is given, plays it; returns the cn. */
	private String person(String id, String phone, String game) throws Exception {
		String cookies = send("POST", "/platform/sign/signup", null, "id=" + id + "&password=pw");
		// The trailing ";" added by send lets both patterns find the end of the last cookie. With
		// "UserNumber=42; PublicToken=abc;" the cn is "42" and the stored token is
		// "PublicToken=abc".
		String cn = cookies.replaceAll(".*UserNumber=([^;]*);.*", "$1");
		tokens.put(cn, "PublicToken=" + cookies.replaceAll(".*PublicToken=([^;]*);.*", "$1"));
		send("POST", "/platform/sign/modify/phone", tokens.get(cn), "phone=" + phone);
		if (game != null)
			send("PUT", "/community/profile/v2-1/access/" + game, tokens.get(cn), "");
		return cn;
	}

	/**
	 * Encodes the UTF-8 bytes of a cn with Base62. This form is what the server buddy path takes
	 * when another person adds me.
	 */
	private static String b62(String cn) {
		return net.zalvovan.m.common.Base62.toBase62String(cn.getBytes(StandardCharsets.UTF_8));
	}

	private long count(String line) {
		// Counts printed lines that equal the given line exactly, not lines that merely contain
		// it.
		return host.printed.stream().filter(line::equals).count();
	}

	@Test
	public void gameGetsTheProfileTheBuddyListWithoutBlockedUsersAndTheSendTalkAnswer() throws Exception {
		// played plays tkheroes, unplayed plays nothing, and blocked plays tkheroes but is blocked
		// below. The list must therefore split played from unplayed and drop blocked entirely.
		String played = person("played", "010-1111-2222", "tkheroes"), unplayed = person("unplayed", "010-3333-4444", null),
				blocked = person("blocked", "010-5555-6666", "tkheroes");
		// The cns are passed as one comma-joined string. The true return only means the request
		// was accepted; the outcome arrives as the callback's code.
		assertTrue(Manager.addBuddy(played + "," + unplayed + "," + blocked, (code, seq) -> put(code)));
		assertEquals(0, answer()[0]);
		assertTrue(Manager.addBlockBuddy(blocked, (code, seq) -> put(code)));
		assertEquals(0, answer()[0]);

		// Command 9 is answered by callback 8 with a JSON profile, and exactly one such line must
		// begin with my cn.
		Engine.post("BpZalvovanS", 9, 0, 0, null);
		waitFor(() -> host.printed.stream().anyMatch(line -> line.startsWith("engine <- nativeBpZalvovanSCallback(8, ")));
		assertEquals(1, host.printed.stream().filter(line -> line.startsWith("engine <- nativeBpZalvovanSCallback(8, \"{\"cn\":\"" + me + "\"")).count());

		// Command 10 is answered by callback 4 with the buddy list. The blocked cn must not appear
		// anywhere in it.
		Engine.post("BpZalvovanS", 10, 0, 0, null);
		waitFor(() -> host.printed.stream().anyMatch(line -> line.startsWith("engine <- nativeBpZalvovanSCallback(4, ")));
		String list = host.printed.stream().filter(line -> line.startsWith("engine <- nativeBpZalvovanSCallback(4, ")).findFirst().get();
		assertTrue(list, list.contains("\"playedList\":[{\"cn\":\"" + played + "\""));
		assertTrue(list, list.contains("\"unplayedList\":[{\"cn\":\"" + unplayed + "\""));
		assertFalse(list, list.contains(blocked));

		// Command 13 takes the cn and the text as its string arguments and must be answered
		// exactly once by callback 11 with null.
		Engine.post("BpZalvovanS", 13, 0, 0, new String[] { played, "hello" });
		waitFor(() -> count("engine <- nativeBpZalvovanSCallback(11, null)") == 1);
	}

	@Test
	public void accessGivesCnAndNicknameAndTheNicknameScreenSetsItOrIsLeftWithBack() throws Exception {
		// The game activity is captured before the nickname screen covers it, and later calls pass
		// it as their activity.
		Activity game = host.top();
		host.act(() -> call(() -> MobilePlatform.setNickname(game, result -> put(result.getResponse()))));
		assertTrue(host.top() instanceof CommunityActivity);
		Bundle form = new Bundle();
		form.putString("nickname", "Hero");
		SignPage.post(host, form);
		assertEquals(0, answer()[0]);
		// access reports the code, the cn and the nickname, so it must now return the nickname set
		// just before.
		assertTrue(Manager.access(game, (code, cn, nickname) -> put(code, cn, nickname)));
		assertEquals(Arrays.asList(0, me, "Hero"), Arrays.asList(answer()));

		host.act(() -> call(() -> MobilePlatform.setNickname(game, result -> put(result.getResponse()))));
		// This time the nickname screen is left with its back control, and the callback must carry
		// 69635 instead of 0.
		host.tap("<");
		assertEquals(69635, answer()[0]);
	}

	@Test
	public void usersByCnAndByPhoneNumber() throws Exception {
		String friend = person("friend", "010-2222-3333", null);
		// getUser without a cn answers with the signed-in user, so the cn is me.
		call(() -> MobilePlatform.getUser((result, user) -> put(result.getResponse(), user.getCn())));
		assertEquals(Arrays.asList(0, me), Arrays.asList(answer()));
		assertTrue(Manager.getUser(friend, (code, user) -> put(code, user.cn)));
		assertEquals(Arrays.asList(0, friend), Arrays.asList(answer()));
		for (int type : new int[] { MobilePlatform.SEARCH_TYPE_CN, MobilePlatform.SEARCH_TYPE_PHONE_NUMBER }) {
			// Both search types must find the same person. The CN search uses the cn, and the
			// phone search uses the number in the same dashed form the person gave.
			String key = type == MobilePlatform.SEARCH_TYPE_CN ? friend : "010-2222-3333";
			call(() -> MobilePlatform.getUserList(type, Arrays.asList(key), (result, list) -> put(result.getResponse(),
					list.getUserList().get(0).getCn(), list.getUserList().get(0).getProfile().getPhoneNumber())));
			assertEquals(Arrays.asList(0, friend, "010-2222-3333"), Arrays.asList(answer()));
		}
	}

	@Test
	public void buddyListAndBuddiesAddedFromTheContactsThatTheServerKnows() throws Exception {
		String known = person("known", "010-7777-8888", "tkheroes");
		// One row matches a number the server knows and one does not. Only the known person may be
		// added, so played plus unplayed must total 1.
		Contacts.rows = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME });
		Contacts.rows.addRow(new Object[] { "010-7777-8888", "Known" });
		Contacts.rows.addRow(new Object[] { "010-0000-0000", "Stranger" });
		// The provider is registered under ContactsContract.AUTHORITY, so addBuddyFromContact
		// reads these rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		call(() -> MobilePlatform.addBuddyFromContact(host.top(), result -> put(result.getResponse())));
		assertEquals(0, answer()[0]);
		call(() -> MobilePlatform.getBuddyList((result, list) -> put(result.getResponse(), list)));
		Object[] got = answer();
		assertEquals(0, got[0]);
		assertEquals(known, ((BuddyList) got[1]).getPlayedList().get(0).getCn());
		assertEquals(1, ((BuddyList) got[1]).getPlayedList().size() + ((BuddyList) got[1]).getUnplayedList().size());
	}

	@Test
	public void profilesByCnNicknameAndNumbersTheUpdateAndItsConflictAndNullRefused() throws Exception {
		String rival = person("rival", "010-4444-5555", null);
		// rival's nickname is set on the server directly. That lets the "Riv" search find rival,
		// and it makes the later rename of mine to "Rival" conflict.
		send("PUT", "/community/profile/v2-1/profile", tokens.get(rival), "nickname=Rival");
		Profile mine = new Profile();
		mine.nickname = "Hero";
		mine.introduceText = "hello";
		mine.talkPushFlag = false;
		assertTrue(Manager.updateProfile(mine, (code, updated, info) -> put(code, updated)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		assertTrue(Manager.getProfile(me, (code, profile) -> put(code, profile)));
		Profile got = (Profile) answer()[1];
		assertEquals(Arrays.asList(me, "Hero", "hello", false), Arrays.asList(got.cn, got.nickname, got.introduceText, got.talkPushFlag));

		assertTrue(Manager.getProfileListByNickName("Riv", (code, list) -> put(code, list)));
		assertEquals(rival, ((ProfileList) answer()[1]).infos.get(0).cn);
		assertTrue(Manager.getProfileListByCNList(me + "," + rival, (code, list) -> put(code, list)));
		assertEquals(2, ((ProfileList) answer()[1]).infos.size());
		// The number is given without dashes and must still match rival, who registered
		// "010-4444-5555".
		assertTrue(Manager.getProfileListByMobileNumbers("01044445555", (code, list) -> put(code, list)));
		assertEquals(rival, ((ProfileList) answer()[1]).infos.get(0).cn);

		mine.nickname = "Rival";
		assertTrue(Manager.updateProfile(mine, (code, updated, info) -> put(code, updated)));
		assertEquals(Arrays.asList(Error.DUKE_ERROR_PROFILE_NICKNAME_CONFLICT, false), Arrays.asList(answer()));
		// A null cn is refused at once: the call returns false and no callback runs, so nothing is
		// queued and the error is read from Error.getLastError instead.
		assertFalse(Manager.getProfile(null, (code, profile) -> put(code)));
		assertEquals(4865, Error.getLastError());
	}

	@Test
	public void buddiesCountsReverseDeletedAndBlocksAddAndRemove() throws Exception {
		// a plays tkheroes and b plays "other", so each game counts one buddy, in that order.
		String a = person("a", "010-1000-0001", "tkheroes"), b = person("b", "010-1000-0002", "other");
		assertTrue(Manager.addBuddy(a + "," + b, (code, seq) -> put(code)));
		assertEquals(0, answer()[0]);
		assertTrue(Manager.getBuddyNum((code, num) -> put(code, num)));
		assertEquals(Arrays.asList(0, 2), Arrays.asList(answer()));
		assertTrue(Manager.getBuddyNumByGame((code, list) -> put(code, list)));
		BuddyGameList games = (BuddyGameList) answer()[1];
		assertEquals(Arrays.asList("tkheroes", 1, "other", 1), Arrays.asList(games.infos.get(0).gameCode, games.infos.get(0).count,
				games.infos.get(1).gameCode, games.infos.get(1).count));
		assertTrue(Manager.getBuddyList("other", (code, list) -> put(code, list)));
		assertEquals(b, ((net.zalvovan.m.community.data.buddy.BuddyList) answer()[1]).infos.get(0).profile.cn);

		// b adds me on the server, which puts b on my reverse list. Removing b afterwards then
		// moves b onto the deletion list.
		send("POST", "/community/buddy/v2-1/buddies", tokens.get(b), "cn=" + b62(me));
		assertTrue(Manager.getReverseBuddyList((code, list) -> put(code, list)));
		assertEquals(b, ((net.zalvovan.m.community.data.buddy.BuddyList) answer()[1]).infos.get(0).profile.cn);
		assertTrue(Manager.removeBuddy(b, (code, removed) -> put(code, removed)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		assertTrue(Manager.getDeletionBuddyList((code, list) -> put(code, list)));
		assertEquals(b, ((net.zalvovan.m.community.data.buddy.BuddyList) answer()[1]).infos.get(0).profile.cn);

		assertTrue(Manager.addBlockBuddy(a, (code, seq) -> put(code)));
		assertEquals(0, answer()[0]);
		assertTrue(Manager.getBlockBuddyList((code, list) -> put(code, list.infos.get(0).cn)));
		assertEquals(Arrays.asList(0, a), Arrays.asList(answer()));
		assertTrue(Manager.removeBlockBuddy(a, (code, removed) -> put(code, removed)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		// After the only block is removed, the block list must be empty, so the size 0 is queued.
		assertTrue(Manager.getBlockBuddyList((code, list) -> put(code, list.infos.size())));
		assertEquals(Arrays.asList(0, 0), Arrays.asList(answer()));

		// Adding myself or an existing buddy still returns true, but the callback carries the
		// matching error code.
		assertTrue(Manager.addBuddy(me, (code, seq) -> put(code)));
		assertEquals(Error.DUKE_ERROR_BUDDY_SELF_ID, answer()[0]);
		assertTrue(Manager.addBuddy(a, (code, seq) -> put(code)));
		assertEquals(Error.DUKE_ERROR_BUDDY_ALREADY_EXIST, answer()[0]);
	}

	@Test
	public void playHistoryCatalogueAndGameComments() throws Exception {
		String other = person("other", "010-1000-0003", "tkheroes");
		// My play history holds tkheroes from the launch in setUp; other's comes from person.
		assertTrue(Manager.getGamePlayHistoryList(me, (code, cn, list) -> put(code, list.infos.get(0).gameCode)));
		assertEquals(Arrays.asList(0, "tkheroes"), Arrays.asList(answer()));
		assertTrue(Manager.getRecentGamePlayHistory(other, (code, cn, played) -> put(code, played.gameCode)));
		assertEquals(Arrays.asList(0, "tkheroes"), Arrays.asList(answer()));
		assertTrue(Manager.getGameMasterList((code, list) -> put(code, list.infos.get(0).gameCode)));
		assertEquals(Arrays.asList(0, "tkheroes"), Arrays.asList(answer()));
		assertTrue(Manager.getGameMasterExtendList((code, list) -> put(code, list.infos.get(0).gameDownloadList.infos.size())));
		assertEquals(Arrays.asList(0, 1), Arrays.asList(answer()));

		assertTrue(Manager.addGameComment("tkheroes", "fun", (code, added) -> put(code, added)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		// other's comment is written after mine, so a limit of 1 returns theirs as the newest.
		// Passing theirs' commentSeq with a limit of 10 then returns only the older comment,
		// "fun".
		send("POST", "/community/games/v2-1/tkheroes/comments", tokens.get(other), "content=great");
		assertTrue(Manager.getGameCommentList("tkheroes", 1, (code, list) -> put(code, list)));
		GameCommentList newest = (GameCommentList) answer()[1];
		assertEquals(Arrays.asList(1, "great", other), Arrays.asList(newest.infos.size(), newest.infos.get(0).content, newest.infos.get(0).cn));
		long theirs = newest.infos.get(0).commentSeq;
		assertTrue(Manager.getGameCommentList("tkheroes", 10, theirs, (code, list) -> put(code, list)));
		GameCommentList older = (GameCommentList) answer()[1];
		assertEquals(Arrays.asList(1, "fun"), Arrays.asList(older.infos.size(), older.infos.get(0).content));
		// Removing another person's comment must fail as not the author and report false.
		assertTrue(Manager.removeGameComment(theirs, (code, seq, removed) -> put(code, removed)));
		assertEquals(Arrays.asList(Error.DUKE_ERROR_COMMENT_NOT_MATCH_AUTHOR, false), Arrays.asList(answer()));
		assertTrue(Manager.removeGameComment(older.infos.get(0).commentSeq, (code, seq, removed) -> put(code, removed)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		// Null content is refused at once with false, and the callback must not run.
		assertFalse(Manager.addGameComment("tkheroes", null, (code, added) -> put(code)));
	}

	@Test
	public void groupTalkFromGroupToReadCountsAndRemoval() throws Exception {
		// on a device whose digits are Persian, the group numbers in the paths stay ASCII
		java.util.Locale.setDefault(new java.util.Locale("fa"));
		String buddy = person("buddy", "010-1000-0004", "tkheroes"), third = person("third", "010-1000-0005", null);
		// The group is created with buddy as a member and "Y" as its fixed flag. The seq the
		// callback gives is the group number used in every later call.
		assertTrue(Manager.addGroup(buddy, "Y", "team", (code, seq) -> put(code, seq)));
		long group = (Long) answer()[1];
		assertTrue(Manager.getGroupList((code, list) -> put(code, list)));
		GroupList groups = (GroupList) answer()[1];
		assertEquals(Arrays.asList("team", "Y"), Arrays.asList(groups.infos.get(0).groupName, groups.infos.get(0).fixedGroupFlag));
		assertTrue(Manager.inviteGroup(group, Arrays.asList(third), (code, invited) -> put(code, invited)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		// After the push flags are set to "N", my own group profile must report "N". The group
		// holds me, buddy and third, hence 3 profiles.
		assertTrue(Manager.updateGroupProfile(group, "N", "N", (code, updated) -> put(code, updated)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		assertTrue(Manager.getGroupProfiles(group, (code, list) -> put(code, list)));
		assertEquals(3, ((TalkGroupProfileList) answer()[1]).infos.size());
		assertTrue(Manager.getGroupProfile(group, me, (code, profile) -> put(code, profile)));
		assertEquals("N", ((TalkGroupProfile) answer()[1]).groupPushFlag);

		// The callback echoes the 7 passed in, as a Long.
		assertTrue(Manager.sendGroupTalk("tkheroes", group, "hi", "text", 7, (code, mine, seq) -> put(code, mine)));
		assertEquals(Arrays.asList(0, 7L), Arrays.asList(answer()));
		send("POST", "/community/buddy/v2-1/groups/" + group + "/talks", tokens.get(buddy), "content=yo&gameCode=tkheroes");
		// buddy's talk is the only unread one across all groups, so the count is 1.
		assertTrue(Manager.getAllGroupNewTalkNum((code, num) -> put(code, num)));
		assertEquals(Arrays.asList(0, 1), Arrays.asList(answer()));
		assertTrue(Manager.getTalkGroupNoReadCount(group, 10, 0, (code, total, list) -> put(code, total, list.infos.size())));
		assertEquals(Arrays.asList(0, 3, 2), Arrays.asList(answer()));
		assertTrue(Manager.getGroupTalkList(group, 10, (code, limit, list) -> put(code, list)));
		TalkList talks = (TalkList) answer()[1];
		assertEquals(Arrays.asList("hi", "yo", buddy), Arrays.asList(talks.infos.get(0).content, talks.infos.get(1).content, talks.infos.get(1).cn));
		// Reading the talk list just before leaves the group with no new talks.
		assertTrue(Manager.getGroupNewTalkNum(group, (code, num) -> put(code, num)));
		assertEquals(Arrays.asList(0, 0), Arrays.asList(answer()));
		assertTrue(Manager.removeGroupTalk(group, (code, removed) -> put(code, removed)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		assertTrue(Manager.getGroupTalkList(group, 10, 0, "A", (code, limit, list) -> put(code, list.infos.size())));
		assertEquals(Arrays.asList(0, 0), Arrays.asList(answer()));

		// The group counts as fixed because of its "Y" flag. Removing it from the fixed list
		// leaves the group itself in place, so removeGroup still succeeds afterwards.
		assertTrue(Manager.getFixedGroupList((code, list) -> put(code, list.infos.size())));
		assertEquals(Arrays.asList(0, 1), Arrays.asList(answer()));
		assertTrue(Manager.removeFixedGroup(group, (code, removed) -> put(code, removed)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		assertTrue(Manager.getFixedGroupList((code, list) -> put(code, list.infos.size())));
		assertEquals(Arrays.asList(0, 0), Arrays.asList(answer()));
		assertTrue(Manager.removeGroup(group, (code, removed) -> put(code, removed)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		// The host is settled so that the DELETE line is printed before the check.
		host.settle();
		assertTrue(host.printed.contains("server <- DELETE /community/buddy/v2-1/groups/" + group));
		assertTrue(Manager.sendGroupTalk("tkheroes", group, "hi", "text", 8, (code, mine, seq) -> put(code)));
		assertEquals(Error.DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_NO_MEMBER, answer()[0]);
		// A group can be created without a buddy, which gives removeAllGroup something to remove.
		assertTrue(Manager.addGroup(null, "N", "solo", (code, seq) -> put(code)));
		assertEquals(0, answer()[0]);
		assertTrue(Manager.removeAllGroup((code, removed) -> put(code, removed)));
		assertEquals(Arrays.asList(0, true), Arrays.asList(answer()));
		assertTrue(Manager.getGroupList((code, list) -> put(code, list.infos.size())));
		assertEquals(Arrays.asList(0, 0), Arrays.asList(answer()));
	}

	/**
	 * Lets lambdas that throw checked exceptions be passed where only a plain Runnable-like body
	 * is accepted. call wraps any such exception in an IllegalStateException so the test fails
	 * with its cause.
	 */
	interface Call {
		void run() throws Exception;
	}

	private static void call(Call call) {
		try {
			call.run();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
