/*
 * Robolectric tests cover three sign-in paths. In the first, the Weibo web OAuth page leads
 * through channel picking to home. In the second, channel upload is resent when the server fails.
 * In the third, the Weibo package is installed and single sign-on goes straight to home. setUp
 * only starts the backend, so a test has no account unless it calls AppRunner.signIn. The helpers
 * reach the welcome screen, register a package with the shadow package manager, read the current
 * account through DBManager, and follow the Authorize link over real HTTP.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.vellefen.backend.Backend;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	/** The welcome screen, reached from the launcher with no account, after a tap on its login button. */
	static Activity tapLogin() throws Exception {
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		// settle(1200) runs before the splash page's next activity is read.
		AppRunner.settle(1200);
		Activity welcome = AppRunner.next(splash);
		welcome.findViewById(R.id.welcome_login_btn).performClick();
		return welcome;
	}

	static void installWeibo() {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		// Only a package name is registered with the package manager shadow, so lookups for
		// com.sina.weibo succeed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
	}

	static Account current() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		Account account = db.queryCurrent();
		// The database is closed before the account is returned.
		db.close();
		return account;
	}

	/** The redirect that a tap on Authorize in the stand-in's page gives. */
	private static String authorize(String pageUrl) throws Exception {
		// The "\\A" delimiter makes next() return the whole page as one token.
		String page = new Scanner(new URL(pageUrl).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The attributes must appear in this order, id before href.
		Matcher link = Pattern.compile("id=\"authorize\" href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		// "&amp;" is unescaped and the link is resolved against the page URL.
		URL tap = new URL(new URL(pageUrl), link.group(1).replace("&amp;", "&"));
		HttpURLConnection c = (HttpURLConnection) tap.openConnection();
		// With redirects off, the 302 and its Location header can be read. That Location is what
		// the WebView would be sent to.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	@Test
	public void aNewWeiboUserSignsInOnTheWebPagePicksChannelsAndReachesHome() throws Exception {
		Backend.setWeiboUser("2000000101", "web-user");
		Activity welcome = tapLogin();
		final Activity oauth = AppRunner.next(welcome);
		WebView web = (WebView) oauth.findViewById(R.id.auth_webview_layout_webview);
		String redirect = authorize(shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The redirect goes through both client callbacks, as a loading WebView would call them.
		client.shouldOverrideUrlLoading(web, redirect);
		client.onPageStarted(web, redirect, null);
		// peek does not take the intent off the queue, so next(oauth) can still read it.
		AppRunner.waitFor(() -> shadowOf(oauth).peekNextStartedActivity() != null);

		Activity interest = AppRunner.next(oauth);
		assertTrue(interest instanceof ChannelInterestActivity);
		GridView tiles = (GridView) interest.findViewById(R.id.interest_activity_icons_container);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			// Each tile is clicked if any of its texts is one of the two channel names.
			if (AppRunner.texts(tiles.getChildAt(i)).contains("美食") || AppRunner.texts(tiles.getChildAt(i)).contains("酷车")) {
				tiles.getChildAt(i).performClick();
			}
		}
		interest.findViewById(R.id.interest_activity_start_btn).performClick();
		assertTrue(AppRunner.next(interest) instanceof BrandActivity);
		// Results are passed back in order from interest to oauth to welcome, and then welcome
		// starts home.
		AppRunner.returnResult(interest, oauth);
		AppRunner.returnResult(oauth, welcome);
		assertTrue(AppRunner.next(welcome) instanceof BrandActivity);

		Account account = current();
		assertEquals("2000000101", account.getSinaId());
		assertEquals("web-user", account.getName());
		// The signed-in user id and token are also kept in StaticCache.
		assertEquals(account.getUserId(), StaticCache.mUserId);
		assertEquals(account.getOauth2Token(), StaticCache.OAUTH_2_TOKEN);
		// the picked channels are kept as the account's channel order
		AppRunner.waitFor(() -> "[1,8]".equals(AppRunner.call("channels/user_order", "oauth_token", account.getOauthToken())
				.getJSONObject("response").getString("channel_ids")));
	}

	@Test
	public void channelsThatTheServerKeepsRefusingAreSentAgainThreeTimesAtMost() throws Exception {
		AppRunner.signIn("channel_fay");
		Activity interest = AppRunner.launch(ChannelInterestActivity.class, new Intent());
		try (AppRunner.FailingServer server = new AppRunner.FailingServer()) {
			interest.findViewById(R.id.interest_activity_start_btn).performClick();
			// The wait lets the resends happen before the count is read.
			AppRunner.settle(1500);
			// Four calls are one first send plus three resends.
			assertEquals(Integer.valueOf(4), server.calls.get("/channels/update_user_order"));
		}
	}

	@Test
	public void withTheWeiboAppAKnownUserSignsInBySsoStraightToHome() throws Exception {
		installWeibo();
		Backend.setWeiboUser("2000000102", "sso-user");
		// The Weibo account is set for the SSO path, with the same id the backend user has.
		AppRunner.weiboAccount("2000000102");
		Activity welcome = tapLogin();
		final Activity sso = AppRunner.next(welcome);
		assertTrue(sso instanceof SinaSsoActivity);
		// The SSO activity finishes without any tap, and its result is then handed to welcome.
		AppRunner.waitFor(() -> sso.isFinishing());
		AppRunner.returnResult(sso, welcome);
		assertTrue(AppRunner.next(welcome) instanceof BrandActivity);
		assertEquals("2000000102", current().getSinaId());
		assertEquals("sso-user", StaticCache.mName);
	}
}
