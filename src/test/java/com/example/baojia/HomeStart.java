/*
 * A manual run rather than a check: it signs in, publishes one offer of each of the four kinds
 * with its own place, opens MainActivity and waits for the list's first page. It then prints the
 * header entries' texts and each row's item_local, item_time and item_addtime.
 */
package com.example.baojia;

import android.widget.ListView;
import android.widget.TextView;

import com.example.baojia.home.MainActivity;

import org.junit.Test;

/**
 * The start (not part of the test run): MainActivity under Robolectric as its host, against the
 * server replacement. A user signs in and publishes one offer of each kind through the publish
 * screens, then the home screen's entries and list are printed.
 * Run: mvn -q test -Dtest=HomeStart
 */
public class HomeStart extends AppTestBase {

	@Test
	public void start() {
		System.out.println("server replacement on 127.0.0.1:" + server.port() + " (HTTP proxy of the app)");
		signIn();
		String[] places = { "北京", "上海", "云南", "西藏" };
		// places is indexed by kind - 1, so kind 1 gets the first place.
		for (int kind = 1; kind <= 4; kind++) {
			publish(kind, places[kind - 1]);
		}
		MainActivity home = start(MainActivity.class);
		ListView list = loaded(home, R.id.loadmore_lv);
		StringBuilder out = new StringBuilder("== " + home.getString(R.string.app_name) + " ==\n");
		for (int id : new int[] { R.id.search, R.id.air_nt, R.id.air_pt, R.id.route_nt, R.id.route_pt, R.id.tv1,
				R.id.tv2, R.id.tv3 }) {
			out.append('[').append(((TextView) home.findViewById(id)).getText()).append("] ");
		}
		out.append('\n');
		// row() rebuilds the row for every field read, so each printed line makes three adapter
		// calls.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(text(row(list, i), R.id.item_local)).append(" | ").append(text(row(list, i), R.id.item_time))
					.append(" | ").append(text(row(list, i), R.id.item_addtime)).append('\n');
		}
		System.out.print(out);
	}
}
