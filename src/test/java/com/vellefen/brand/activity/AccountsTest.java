package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellefen.backend.Backend;
import com.vellefen.backend.StoreAccess;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.SHA1;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	/**
	 * Only fills the two fields and clicks. The answer arrives later, so callers follow this with
	 * waitFor.
	 */
	private static void logIn(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.vellefen_login_activity_account_input)).setText(name);
		((EditText) login.findViewById(R.id.vellefen_login_activity_password_input)).setText(password);
		login.findViewById(R.id.vellefen_login_activity_login_btn).performClick();
	}

	/** The row of the account manager's list that shows that name. */
	private static View row(Activity manager, String name) {
		// Each row is built fresh from the adapter with no view to reuse, so it reflects the
		// adapter's current data rather than what is laid out on screen.
		ListView list = (ListView) manager.findViewById(R.id.account_manager_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.account_manager_item_name)).getText().toString())) {
				return v;
			}
		}
		// Fails the test when no account in the list has that name.
		throw new AssertionError("no row " + name);
	}

	/**
	 * Counts the accounts stored in the device database, using a short-lived DBManager that is
	 * closed before returning.
	 */
	private static int stored() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		int n = db.queryAll().size();
		db.close();
		return n;
	}

	@Test
	public void anAppAccountSignsInWithNameAndPasswordAfterAWrongOne() throws Exception {
		String password = new SHA1().getDigestOfString("secret".getBytes("UTF-8"));
		JSONObject made = AppRunner.call("account/register", "name", "lily", "email", "lily@example.org",
				"password", password).getJSONObject("response");
		final Activity login = AppRunner.launch(VellefenLoginActivity.class, new Intent());
		logIn(login, "lily", "wrong");
		// Waits for any toast, then checks that the first attempt's message is the login_failed
		// text followed by the reason.
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.login_failed) + ",密码无效", ShadowToast.getTextOfLatestToast());
		assertNull(SignInTest.current());

		logIn(login, "lily", "secret");
		// A successful sign-in finishes the screen with RESULT_OK and stores the account as
		// current, with the id and token that registration returned.
		AppRunner.waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Account account = SignInTest.current();
		assertEquals(made.getString("user_id"), account.getUserId());
		assertEquals(made.getString("oauth2_token"), account.getOauth2Token());
		assertEquals("lily", StaticCache.mCurrentAccount.getName());
	}

	@Test
	public void theManagerAddsAWeiboAccountSwitchesBackAndRemovesIt() throws Exception {
		// keeper is signed in first, so the manager holds two accounts once the Weibo one is
		// added.
		Account keeper = AppRunner.signIn("keeper");
		SignInTest.installWeibo();
		Backend.setWeiboUser("2000000103", "added");
		// The app account for that Weibo user is made beforehand, as sign-in on another device
		// would make it.
		AppRunner.weiboAccount("2000000103");
		Activity manager = AppRunner.launch(AccountManagerActivity.class, new Intent());
		manager.findViewById(R.id.accountmanager_add).performClick();
		Activity add = AppRunner.next(manager);
		add.findViewById(R.id.welcome_login_btn).performClick();
		final Activity sso = AppRunner.next(add);
		AppRunner.waitFor(() -> sso.isFinishing());
		// The SSO screen's result is handed to the add screen explicitly. Only after that does the
		// add screen finish and the new name appear in StaticCache.
		AppRunner.returnResult(sso, add);
		assertTrue(add.isFinishing());
		assertEquals("added", StaticCache.mName);

		// The manager is relaunched to show the new list, in which only the current account's row
		// shows the selection icon.
		manager = AppRunner.launch(AccountManagerActivity.class, new Intent());
		assertEquals(View.VISIBLE, row(manager, "added").findViewById(R.id.account_manager_item_icon_select).getVisibility());
		View keeperRow = row(manager, "keeper");
		assertEquals(View.GONE, keeperRow.findViewById(R.id.account_manager_item_icon_select).getVisibility());
		// Clicking another account's row makes it current and opens WelcomeActivity.
		keeperRow.performClick();
		assertEquals(keeper.getUserId(), SignInTest.current().getUserId());
		assertTrue(AppRunner.next(manager) instanceof WelcomeActivity);

		manager = AppRunner.launch(AccountManagerActivity.class, new Intent());
		// A long click on the added account removes it from both the list and the database,
		// leaving only keeper.
		row(manager, "added").performLongClick();
		assertEquals(1, ((ListView) manager.findViewById(R.id.account_manager_listview)).getAdapter().getCount());
		assertEquals(1, stored());
	}

	@Test
	public void signingOutFromTheSettingsReturnsToTheWelcomeScreen() throws Exception {
		Account leaver = AppRunner.signIn("leaver");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pinco_client_id", "leaver-device").commit();
		AppRunner.call("push/register", "oauth_token", leaver.getOauthToken(), "client_id", "leaver-device", "user_id", leaver.getUserId());
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		// Gives the splash screen time to start the home screen.
		AppRunner.settle(1200);
		Activity home = AppRunner.next(splash);
		home.findViewById(R.id.brand_activtiy_option_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The settings entry of the options popup is found by its tag.
		menu.getContentView().findViewWithTag("设置").performClick();
		Activity settings = AppRunner.next(home);
		ListView list = (ListView) settings.findViewById(R.id.setting_list);
		// Clicks whichever settings row is labelled 退出登录. Rows without a setting_name view are
		// skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) v.findViewById(R.id.setting_name);
			if (name != null && "退出登录".equals(name.getText().toString())) {
				v.performClick();
			}
		}
		// Confirms the sign-out dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		assertTrue(AppRunner.next(settings) instanceof WelcomeActivity);
		assertTrue(home.isFinishing());
		assertNull(SignInTest.current());
		// Sign-out empties the account database and clears the cached current account.
		assertEquals(0, stored());
		assertNull(StaticCache.mCurrentAccount);
		// the device's push id is no longer the account's
		AppRunner.waitFor(() -> !StoreAccess.clients(leaver.getUserId()).contains("leaver-device"));
	}
}
