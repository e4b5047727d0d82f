/*
 * A short example of the platform SDK (net.zalvovan.m.*) called as a game calls it, run by the
 * README's example command. The app's host and the stand-in server come up as in the start; it
 * prints each result and checks nothing. It is no test of the suite.
 */
package host;

import android.app.Activity;
import android.os.Bundle;

import com.DalreTo.MainActivity.MainActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.zalvovan.m.community.data.gamecomment.GameComment;
import net.zalvovan.m.community.data.talk.Talk;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.manager.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example {
	private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
	private Host host;

	@Test
	public void run() throws Exception {
		host = new Host();
		try {
			host.launch(null);
			Activity game = host.top();
			MobilePlatform.initialize(game, MainActivity.GetResID("netmarbles_configuration", "xml"),
					result -> results.add("initialize: " + result.getResponse()));
			next();
			// a second person signs up on the sign page, then signs out
			MobilePlatform.signUp(game, (result, cn, serverData) -> results.add("sign up: " + cn));
			String buddy = page("id=ara", "password=pw1").substring("sign up: ".length());
			MobilePlatform.signOut(game, result -> results.add("sign out: " + result.getResponse()));
			next();
			// the first person signs in, gives a nickname on the access screen, and gets access
			MobilePlatform.signIn(game, (result, cn, serverData, channelData) -> results.add("sign in: " + cn));
			page("id=hero", "password=pw");
			MobilePlatform.setNickname(game, result -> results.add("nickname: " + result.getResponse()));
			page("nickname=Hero");
			MobilePlatform.access(game, result -> results.add("access: " + result.getResponse()));
			next();
			// the community: a buddy, game comments, a group talk
			Manager.addBuddy(buddy, (code, seq) -> results.add("add buddy: " + code));
			next();
			Manager.addGameComment("tkheroes", "A fine game", (code, added) -> results.add("add comment: " + code));
			next();
			Manager.getGameCommentList("tkheroes", 10, (code, list) -> {
				StringBuilder comments = new StringBuilder("comments: " + code);
				for (GameComment comment : list.infos)
					comments.append(" | ").append(comment.cn).append(": ").append(comment.content);
				results.add(comments.toString());
			});
			next();
			Manager.addGroup(buddy, "Y", "team", (code, group) -> results.add("add group: " + group));
			long group = Long.parseLong(next().substring("add group: ".length()));
			Manager.sendGroupTalk("tkheroes", group, "Hello, ara", "text", 1, (code, mine, seq) -> results.add("send talk: " + code));
			next();
			Manager.getGroupTalkList(group, 10, (code, limit, list) -> {
				StringBuilder talks = new StringBuilder("talks: " + code);
				for (Talk talk : list.infos)
					talks.append(" | ").append(talk.cn).append(": ").append(talk.content);
				results.add(talks.toString());
			});
			next();
		} finally {
			host.close();
		}
	}

	/** The person fills in and sends the page shown; returns the result it leads to. */
	private String page(String... fields) throws Exception {
		host.settle();
		SignPage.post(host, Script.bundle(java.util.Arrays.asList(fields)));
		return next();
	}

	/** Waits for the next result, letting the app work meanwhile, and prints it. */
	private String next() throws InterruptedException {
		String result = null;
		for (int i = 0; i < 250 && (result = results.poll()) == null; i++) {
			Thread.sleep(20);
			host.settle();
		}
		System.out.println("=> " + result);
		return result;
	}
}
