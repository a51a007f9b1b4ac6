/*
 * Robolectric tests of the account flows against the BaojiaServer started for each test: sign-in
 * through the login_qq and login_wx entries, editing the profile's intro and qq fields, signing
 * out, the double-back exit, sending signed-out users to login, and the profile cache used when
 * the server is down. AppTestBase supplies the helpers that start screens, wait and read
 * preferences.
 */
package com.example.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.example.baojia.home.LoginActivity;
import com.example.baojia.home.MainActivity;
import com.example.baojia.home.MyActivity;
import com.example.baojia.home.Offer_Activity;
import com.example.baojia.home.SettingActivity;
import com.example.baojia.home.TermsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

	@Test
	public void signInWithQqOrWeChatKeepsTheServersIdAndTermsOpen() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_qq);
		// The test expects the empty server to assign id 1 here and id 2 to the login_wx sign-in
		// that follows.
		await(() -> prefs().getIntValue("key_Id", 0) == 1);
		assertTrue(prefs().getIsLogin());
		assertTrue(login.isFinishing());
		next(login, MainActivity.class);

		LoginActivity wx = start(LoginActivity.class);
		click(wx, R.id.login_wx);
		await(() -> prefs().getIntValue("key_Id", 0) == 2);
		assertEquals("微信用户", prefs().getStringValue("Key_username", ""));
		click(wx, R.id.login_terms);
		next(wx, TermsActivity.class);
	}

	@Test
	public void introQqAndQqShownAreChangedOnTheServer() {
		signIn();
		// The count is taken before any profile screen opens and compared at the end, so opening
		// MyActivity twice and saving edits must not start new Volley request queues.
		long threads = volleyThreads();
		MyActivity my = start(MyActivity.class);
		await(() -> text(my, R.id.name).equals("QQ 用户"));
		click(my, R.id.modify_intro);
		edit(R.id.ed_intro, "专做三亚线路", R.id.yes);
		await(() -> text(my, R.id.myintro).equals("专做三亚线路"));
		click(my, R.id.qq);
		edit(R.id.ed_qq, "123456", R.id.yes1);
		await(() -> text(my, R.id.qq).equals("123456"));
		my.findViewById(R.id.qq_show).performClick();
		// The toggle's effect is checked in the cached user info JSON, where qq_show must become
		// 0; the reopened screen must then show the toggle checked.
		await(() -> prefs().getStringValue("key_userinfo", "").contains("\"qq_show\":0"));

		MyActivity again = start(MyActivity.class);
		await(() -> text(again, R.id.myintro).equals("专做三亚线路") && text(again, R.id.qq).equals("123456"));
		assertTrue(((ToggleButton) again.findViewById(R.id.qq_show)).isChecked());
		assertEquals(threads, volleyThreads());
	}

	@Test
	public void signOutClearsPrefsAndOpensLogin() {
		signIn();
		MyActivity my = start(MyActivity.class);
		click(my, R.id.login_out);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positiveButton).performClick();
		assertEquals("退出成功！", toast());
		assertFalse(prefs().getIsLogin());
		assertEquals(0, prefs().getIntValue("key_Id", 0));
		assertTrue(my.isFinishing());
		next(my, LoginActivity.class);
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsFromPublishOrMy() throws Exception {
		Offer_Activity offer = start(Offer_Activity.class);
		SettingActivity other = start(SettingActivity.class);
		back(offer);
		assertEquals("再按一次退出程序", toast());
		// A real pause past the two-second window, so the next press counts as a first press again
		// and finishes nothing.
		Thread.sleep(2200);
		back(offer);
		assertFalse(offer.isFinishing() || other.isFinishing());
		back(offer);
		// Exiting finishes the other open screen as well, not just the one that got the key press.
		assertTrue(offer.isFinishing() && other.isFinishing());

		signIn();
		MyActivity my = start(MyActivity.class);
		other = start(SettingActivity.class);
		back(my);
		assertFalse(my.isFinishing() || other.isFinishing());
		back(my);
		assertTrue(my.isFinishing() && other.isFinishing());
	}

	@Test
	public void publishAndMySendSignedOutUsersToLogin() {
		Offer_Activity offer = start(Offer_Activity.class);
		click(offer, R.id.air_need);
		assertEquals("请登录！", toast());
		next(offer, LoginActivity.class);

		MyActivity my = start(MyActivity.class);
		assertEquals("请登录！", toast());
		assertTrue(my.isFinishing());
		next(my, LoginActivity.class);
	}

	@Test
	public void myProfileFromTheServerOrCachedWhenItIsDown() throws Exception {
		signIn();
		server.stop();
		String noInternet = RuntimeEnvironment.getApplication().getString(R.string.no_internet);
		MyActivity uncached = start(MyActivity.class); // nothing cached yet
		await(() -> noInternet.equals(toast()));
		assertEquals("", text(uncached, R.id.name));
		// startServer creates a new server on a new free port and repoints the proxy, so the next
		// screen reaches it.
		startServer();
		MyActivity my = start(MyActivity.class);
		await(() -> text(my, R.id.name).equals("QQ 用户"));
		server.stop();
		MyActivity again = start(MyActivity.class);
		await(() -> text(again, R.id.name).equals("QQ 用户"));
		// With the server down again, the cached profile is shown and the no-internet toast still
		// appears.
		assertEquals(noInternet, toast());
		click(again, R.id.clicktologin);
		next(again, LoginActivity.class);
	}

	/** Types into the open edit dialog, confirms and waits until the server's answer closes it. */
	private static void edit(int field, String value, int yes) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(value);
		d.findViewById(yes).performClick();
		await(() -> !d.isShowing());
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly with a down event only, skipping the window's key dispatch.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
