/*
 * Base for the Robolectric tests: before each test it starts a BaojiaServer on a free port and
 * points the JVM's HTTP proxy properties at it, and it stops the server afterwards. Static helpers
 * drive screens the way a user would: they start activities, follow started intents, click views
 * and rows and fill forms, then wait by pumping the main looper until the server's answers arrive.
 * operator posts to the server directly, bypassing the proxy.
 */
package com.example.baojia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.example.baojia.LoadMoreListView.PullToRefreshListView;
import com.example.baojia.home.LoginActivity;
import com.example.baojia.home.PublishAirNeedActivity;
import com.example.baojia.home.PublishAirProjectActivity;
import com.example.baojia.home.PublishRouteNeedActivity;
import com.example.baojia.home.PublishRouteProjectActivity;
import com.example.baojia.server.BaojiaServer;
import com.example.baojia.util.SharePreferenceUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets an empty server replacement on a free port; the HTTP proxy points the app's fixed
 * addresses at it, so every screen talks to it as the program itself joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BaojiaServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port; the proxy properties are JVM-wide, so the app's
		// plain HTTP connections go to this server.
		server = BaojiaServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, its clock moving on, until the condition holds. */
	public static void await(BooleanSupplier done) {
		// The 15-second deadline is wall-clock time. Each pass moves the main looper's clock 100
		// ms so that posted and delayed tasks run, then sleeps 5 ms so Volley's worker threads can
		// finish and post results; e.g. a task delayed 2000 ms runs within 20 passes.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		// setup drives the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(cls).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so each started intent can be
		// followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return start(expected, intent);
	}

	/** The class the activity started last. */
	public static String started(Activity a) {
		// This also consumes the intent, and it throws a NullPointerException when nothing was
		// started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Volley's network threads alive now; each request queue starts its own. */
	public static long volleyThreads() {
		// Counts the live NetworkDispatcher threads, so comparing counts before and after an
		// action reveals newly created request queues.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	public static SharePreferenceUtil prefs() {
		// A new wrapper over the app's preferences on each call, so reads see what the app last
		// committed.
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of a TextView in an activity or in a list row. */
	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The list of a PullToRefreshListView once its first page is shown. */
	public static ListView loaded(Activity a, int id) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		await(() -> list.getAdapter() != null);
		return list;
	}

	public static View row(ListView list, int position) {
		// Builds a fresh row view without a recycled view, so the row reflects the adapter's
		// current data.
		return list.getAdapter().getView(position, null, list);
	}

	public static void clickRow(ListView list, int position) {
		// The position also serves as the row id passed to the click listener.
		list.performItemClick(row(list, position), position, position);
	}

	/** Signs in through LoginActivity's QQ entry and waits for the server's user id. */
	public static int signIn() {
		// key_Id is reset first, so the wait below ends only on a newly stored id and not on one
		// left by an earlier sign-in.
		prefs().setintValue("key_Id", 0);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_qq);
		await(() -> prefs().getIntValue("key_Id", 0) != 0);
		return prefs().getIntValue("key_Id", 0);
	}

	/** Publishes one offer of the given attribute (1 to 4) through its publish screen. */
	public static void publish(int attribute, String place) {
		Activity a;
		// Values 1 to 4 pick the four publish screens; any other value falls through to the route
		// project screen.
		switch (attribute) {
		case 1:
			a = start(PublishAirNeedActivity.class);
			fill(a, new int[] { R.id.edit_anlocal, R.id.edit_anlocalto, R.id.edit_antime, R.id.edit_ancount,
					R.id.edit_anmoney }, place, "三亚", "2027-01-05", "20", "1000");
			((RadioButton) a.findViewById(R.id.anrb_2)).setChecked(true);
			click(a, R.id.ansendmsg);
			break;
		case 2:
			a = start(PublishAirProjectActivity.class);
			fill(a, new int[] { R.id.edit_aplocal, R.id.edit_aplocalto, R.id.edit_aptime, R.id.edit_apcount,
					R.id.edit_apmoney }, place, "三亚", "2027-01-05", "30", "900");
			((RadioButton) a.findViewById(R.id.aprb_1)).setChecked(true);
			click(a, R.id.apsendmsg);
			break;
		case 3:
			a = start(PublishRouteNeedActivity.class);
			fill(a, new int[] { R.id.edit_rnmsg, R.id.edit_rntime, R.id.edit_rnmoney }, place, "五天", "3000");
			click(a, R.id.rnsendmsg);
			break;
		default:
			a = start(PublishRouteProjectActivity.class);
			fill(a, new int[] { R.id.edit_rpmsg, R.id.edit_rptime, R.id.edit_rptraffic, R.id.edit_rphotel,
					R.id.edit_rpmoney }, place, "五天", "直飞", "五星", "2800");
			click(a, R.id.rpsendmsg);
			break;
		}
		Activity form = a;
		// The wait ends when the publish screen finishes itself after sending.
		await(form::isFinishing);
	}

	private static void fill(Activity a, int[] ids, String... texts) {
		// ids and texts pair by index; texts must be at least as long as ids, and extra texts are
		// ignored.
		for (int i = 0; i < ids.length; i++) {
			type(a, ids[i], texts[i]);
		}
	}

	/** The server's operator (not the app) posting to it, e.g. sys_message/send. */
	public void operator(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// keyValues alternates keys and values and must have even length; only the values are
		// URL-encoded, e.g. ("a", "1 2") gives a=1+2.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path)
				.openConnection(java.net.Proxy.NO_PROXY);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response completes the request; an error status makes getInputStream throw,
		// which fails the caller.
		c.getInputStream().close();
	}
}
