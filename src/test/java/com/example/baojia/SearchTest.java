package com.example.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.baojia.home.HomeANDetailsActivity;
import com.example.baojia.home.MainActivity;
import com.example.baojia.home.SearchActivity;
import com.example.baojia.home.SearchResultListActivity;

import org.junit.Test;

public class SearchTest extends AppTestBase {

	@Test
	public void searchListsMatchingOffersAndOpensTheirDetails() {
		signIn();
		publish(1, "北京");
		publish(3, "云南");
		MainActivity home = start(MainActivity.class);
		click(home, R.id.search);
		SearchActivity search = next(home, SearchActivity.class);
		type(search, R.id.search_offer, "北京");
		click(search, R.id.to_search);
		SearchResultListActivity results = next(search, SearchResultListActivity.class);
		ListView list = loaded(results, R.id.searchlist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("北京→三亚", text(row(list, 0), R.id.item_local));
		clickRow(list, 0);
		HomeANDetailsActivity details = next(results, HomeANDetailsActivity.class);
		TextView local = (TextView) details.findViewById(R.id.local4);
		await(() -> "北京至三亚".equals(local.getText().toString()));
	}

	@Test
	public void historyKeptOncePickedAndClearedAndEmptyPhraseRefused() {
		SearchActivity search = start(SearchActivity.class);
		type(search, R.id.search_offer, "  ");
		click(search, R.id.to_search);
		assertEquals("请输入关键字！", toast());
		assertNull(shadowOf(search).getNextStartedActivity());
		for (String phrase : new String[] { "北京", "云南", "北京" }) {
			type(search, R.id.search_offer, phrase);
			click(search, R.id.to_search);
		}

		search = start(SearchActivity.class);
		ListView history = (ListView) search.findViewById(R.id.search_history_record);
		assertEquals(2, history.getAdapter().getCount());
		int yunnan = "云南".equals(history.getAdapter().getItem(0)) ? 0 : 1;
		history.performItemClick(null, yunnan, yunnan);
		click(search, R.id.to_search);
		Intent picked = shadowOf(search).getNextStartedActivity();
		assertEquals("云南", picked.getStringExtra("search"));

		click(search, R.id.search_clear_empty_history);
		assertEquals(View.GONE, history.getVisibility());
		history = (ListView) start(SearchActivity.class).findViewById(R.id.search_history_record);
		assertEquals(0, history.getAdapter().getCount());
	}
}
