/*
 * Drives the share-settings screen under Robolectric against the backend that AppRunner starts. It
 * binds and unbinds sign-in platforms row by row. The helpers find a platform's row in the
 * container by index and read the bound state from the row's second child. They also click through
 * to the next activity and hand an auth activity's result back to the bind screen once it is
 * finishing. The single test walks the web-page path, then the SSO path after a package is
 * installed, then the QQ row. After each step it checks both the row indicator and the account
 * stored in the local database.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellefen.backend.Backend;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BindShareTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		// Each test starts with a running backend and a signed-in account, which current() later
		// reads back from the local database.
		AppRunner.signIn("binder");
	}

	private static ViewGroup row(Activity bind, int index) {
		return (ViewGroup) ((ViewGroup) bind.findViewById(R.id.bind_share_platform_activity_container)).getChildAt(index);
	}

	/** Whether the row's indicator shows the platform bound. */
	private static boolean bound(Activity bind, int index) {
		return row(bind, index).getChildAt(1).isSelected();
	}

	/** Opens the platform's sign-in screen from its row. */
	private static Activity authorize(Activity bind, int index) throws Exception {
		row(bind, index).performClick();
		return AppRunner.next(bind);
	}

	/** Lets the sign-in screen finish and hands its result back. */
	private static void finishInto(Activity bind, final Activity auth) throws Exception {
		AppRunner.waitFor(() -> auth.isFinishing());
		// Delivers the auth activity's own result code and intent to the bind screen, as the
		// platform does when a started activity finishes; without it the bind screen never sees
		// the outcome.
		shadowOf(bind).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
	}

	private static void unbind(Activity bind, int index) {
		row(bind, index).performClick();
		// Clicking a bound row opens a confirmation dialog, and the unbind happens through its OK
		// button.
		ShadowDialog.getLatestDialog().findViewById(R.id.unbind_platform_dialog_ok).performClick();
	}

	private static Account current() {
		// Each call opens its own DBManager and closes it before the Account is returned.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		Account a = db.queryCurrent();
		db.close();
		return a;
	}

	@Test
	public void bindsAndUnbindsWeiboByTheWebPageAndBySsoAndQq() throws Exception {
		Activity settings = AppRunner.launch(SettingActivity.class, new Intent());
		SettingsTest.row(settings, "分享设置").performClick();
		Activity bind = AppRunner.next(settings);
		// Row 0 is the Weibo row and row 2 the QQ row; both start unbound for this account.
		assertFalse(bound(bind, 0));
		assertFalse(bound(bind, 2));

		// no Weibo app: the authorize page, and its redirect as the WebView's client gets it
		Activity auth = authorize(bind, 0);
		assertTrue(auth instanceof AuthWebViewActivity);
		WebView web = (WebView) auth.findViewById(R.id.auth_webview_layout_webview);
		String page = get(shadowOf(web).getLastLoadedUrl(), null);
		// The page links onward with a root-relative href; the first match is appended to
		// Backend.url() after turning &amp; back into &.
		Matcher m = Pattern.compile("href=\"/([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		String[] location = new String[1];
		get(Backend.url() + m.group(1).replace("&amp;", "&"), location);
		// The redirect is not followed. Its Location goes straight to the WebView client's
		// onPageStarted, so the client sees the callback url as it would if the WebView had
		// navigated there.
		shadowOf(web).getWebViewClient().onPageStarted(web, location[0], null);
		finishInto(bind, auth);
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		assertTrue(bound(bind, 0));
		// the token is one that the stand-in's Weibo gave for its signed-in user
		assertEquals("微博用户", AppRunner.call("2/users/show.json", "access_token", current().getSinaAccessToken(),
				"uid", current().getSinaId()).getString("screen_name"));

		unbind(bind, 0);
		assertFalse(bound(bind, 0));
		// Unbinding leaves an empty string as the stored token, not null.
		assertEquals("", current().getSinaAccessToken());

		// with the Weibo app: SSO through the SDK stand-in
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		// Robolectric's package manager now reports the Weibo app as installed, so the same row
		// click opens the SSO activity instead of the web page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
		auth = authorize(bind, 0);
		assertTrue(auth instanceof SinaSsoBindActivity);
		finishInto(bind, auth);
		assertTrue(AppRunner.texts(bind).contains("微博用户"));

		// QQ through its SDK stand-in, then off again
		row(bind, 2).performClick();
		// The QQ row binds without a screen handed back through finishInto, so the test polls the
		// indicator instead.
		AppRunner.waitFor(() -> bound(bind, 2));
		assertFalse(current().getQzoneToken().isEmpty());
		unbind(bind, 2);
		assertFalse(bound(bind, 2));
		assertEquals("", current().getQzoneToken());
	}

	/** GETs the url, without following a redirect (whose target goes to location[0]); answers the body. */
	private static String get(String url, String[] location) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header of a 3xx reply can be read; when
		// location is given, the body is skipped and "" is returned.
		c.setInstanceFollowRedirects(false);
		if (location != null) {
			location[0] = c.getHeaderField("Location");
			return "";
		}
		// The \A delimiter makes Scanner return the whole stream as one token; an empty body makes
		// next() throw NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
