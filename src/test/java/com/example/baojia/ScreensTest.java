package com.example.baojia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.example.baojia.entity.GetAirNeedContentInfo;
import com.example.baojia.entity.GetAirProjectContentInfo;
import com.example.baojia.entity.GetLmsgContentInfo;
import com.example.baojia.entity.GetRouteNeedContentInfo;
import com.example.baojia.entity.GetRouteProjectContentInfo;
import com.example.baojia.entity.SystemMsgContentInfo;
import com.google.gson.Gson;

import java.io.Serializable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class ScreensTest extends AppTestBase {
	private static final String ROW = "{\"bj_id\":1,\"user_id\":1,\"start\":\"北京\",\"end\":\"三亚\",\"itinerary\":\"云南\","
			+ "\"timer\":\"五天\",\"title\":\"通知\",\"msg\":\"内容\",\"add_time\":\"0\",\"send_time\":\"0\","
			+ "\"username\":\"u\",\"head_img\":\"\"}";
	private static final Class<?>[] ROWS = { GetAirNeedContentInfo.class, GetAirProjectContentInfo.class,
			GetRouteNeedContentInfo.class, GetRouteProjectContentInfo.class, SystemMsgContentInfo.class,
			GetLmsgContentInfo.class };
	private static final String[] SCREENS = { "AirNeedDetailsActivity", "AirProjectDetailsActivity",
			"RouteNeedDetailsActivity", "RouteProjectDetailsActivity", "SystemMsgDetailsActivity",
			"UserMessageActivity" };

	/** Every declared screen opens with the extras it reads; its back arrow (android:onClick) finishes it. */
	@Test
	public void everyScreenOpensAndItsBackArrowFinishesIt() throws Exception {
		prefs().setBooleanValue("key_IsLogin", true);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		int backs = 0;
		for (ActivityInfo info : pm.getPackageInfo("com.example.baojia", PackageManager.GET_ACTIVITIES).activities) {
			Intent intent = new Intent().putExtra("bjid", "1").putExtra("search", "北京");
			for (int i = 0; i < SCREENS.length; i++) {
				if (info.name.endsWith("." + SCREENS[i])) {
					intent.putExtra("DetailsInfo", (Serializable) new Gson().fromJson(ROW, ROWS[i]));
				}
			}
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent).setup()
					.get();
			View back = declaredOnClick(screen.getWindow().getDecorView());
			if (back != null) {
				back.performClick();
				assertTrue(info.name, screen.isFinishing());
				backs++;
			}
		}
		assertTrue("back arrows: " + backs, backs > 25);
	}

	private static View declaredOnClick(View v) {
		Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
		if (listeners != null) {
			Object l = ReflectionHelpers.getField(listeners, "mOnClickListener");
			if (l != null && l.getClass().getSimpleName().equals("DeclaredOnClickListener")) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = declaredOnClick(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
