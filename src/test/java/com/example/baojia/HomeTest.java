package com.example.baojia;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.example.baojia.home.AirNeedActivity;
import com.example.baojia.home.AirProjectActivity;
import com.example.baojia.home.HomeRNDetailsActivity;
import com.example.baojia.home.MainActivity;
import com.example.baojia.home.MessageActivity;
import com.example.baojia.home.MyActivity;
import com.example.baojia.home.Offer_Activity;
import com.example.baojia.home.RouteNeedActivity;
import com.example.baojia.home.RouteProjectActivity;
import com.example.baojia.home.SearchActivity;

import org.junit.Test;

public class HomeTest extends AppTestBase {

	@Test
	public void homeListsNewestOffersOfAllKindsAndOpensEachEntry() {
		signIn();
		publish(1, "北京");
		publish(3, "云南");
		MainActivity home = start(MainActivity.class);
		ListView list = loaded(home, R.id.loadmore_lv);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("云南", text(row(list, 0), R.id.item_local));
		clickRow(list, 0);
		next(home, HomeRNDetailsActivity.class);

		int[] entries = { R.id.air_nt, R.id.air_pt, R.id.route_nt, R.id.route_pt, R.id.search, R.id.tv1,
				R.id.tv2, R.id.tv3 };
		Class<?>[] screens = { AirNeedActivity.class, AirProjectActivity.class, RouteNeedActivity.class,
				RouteProjectActivity.class, SearchActivity.class, Offer_Activity.class, MessageActivity.class,
				MyActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(home, entries[i]);
			assertEquals(screens[i].getName(), started(home));
		}
	}
}
