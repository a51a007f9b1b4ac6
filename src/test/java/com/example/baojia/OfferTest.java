package com.example.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.example.baojia.home.AirNeedActivity;
import com.example.baojia.home.AirNeedDetailsActivity;
import com.example.baojia.home.AirProjectActivity;
import com.example.baojia.home.AirProjectDetailsActivity;
import com.example.baojia.home.CollectActivity;
import com.example.baojia.home.HomeANDetailsActivity;
import com.example.baojia.home.HomeAPDetailsActivity;
import com.example.baojia.home.HomeRNDetailsActivity;
import com.example.baojia.home.HomeRPDetailsActivity;
import com.example.baojia.home.LoginActivity;
import com.example.baojia.home.MyActivity;
import com.example.baojia.home.MyquotationActivity;
import com.example.baojia.home.Offer_Activity;
import com.example.baojia.home.PublishAirNeedActivity;
import com.example.baojia.home.PublishAirProjectActivity;
import com.example.baojia.home.PublishRouteNeedActivity;
import com.example.baojia.home.PublishRouteProjectActivity;
import com.example.baojia.home.RouteNeedActivity;
import com.example.baojia.home.RouteNeedDetailsActivity;
import com.example.baojia.home.RouteProjectActivity;
import com.example.baojia.home.RouteProjectDetailsActivity;

import org.junit.Test;

/** Publish each kind, find it in its list, its details, messages, collection, my quotations and details by id. */
public class OfferTest extends AppTestBase {
	/** Per kind (attribute 1..4, index 0..3): the screens and ids its path goes through. */
	static final int[] ENTRY = { R.id.air_need, R.id.air_project, R.id.route_need, R.id.route_priject };
	static final Class<?>[] FORM = { PublishAirNeedActivity.class, PublishAirProjectActivity.class,
			PublishRouteNeedActivity.class, PublishRouteProjectActivity.class };
	static final Class<?>[] LIST = { AirNeedActivity.class, AirProjectActivity.class, RouteNeedActivity.class,
			RouteProjectActivity.class };
	static final int[] LIST_ID = { R.id.airneedlist, R.id.airprojectlist, R.id.routeneedlist, R.id.airprojectlist };
	static final Class<?>[] DETAILS = { AirNeedDetailsActivity.class, AirProjectDetailsActivity.class,
			RouteNeedDetailsActivity.class, RouteProjectDetailsActivity.class };
	static final int[] SHOWN = { R.id.local, R.id.local1, R.id.routemsg, R.id.local3 };
	static final int[] EDIT = { R.id.content_edittext, R.id.content_edittext1, R.id.content_edittext2,
			R.id.content_edittext3 };
	static final int[] SEND = { R.id.sendmsg, R.id.sendmsg1, R.id.sendmsg2, R.id.sendmsg3 };
	static final Class<?>[] HOME = { HomeANDetailsActivity.class, HomeAPDetailsActivity.class,
			HomeRNDetailsActivity.class, HomeRPDetailsActivity.class };
	static final int[] HOME_SHOWN = { R.id.local4, R.id.local5, R.id.routemsg6, R.id.local7 };
	static final int[] HOME_LIST = { R.id.detailslist4, R.id.detailslist5, R.id.detailslist6, R.id.detailslist7 };

	@Test
	public void airNeedIsPublishedListedMessagedAndCollected() throws Exception {
		offerPath(1);
	}

	@Test
	public void airPlanIsPublishedListedMessagedAndCollected() throws Exception {
		offerPath(2);
	}

	@Test
	public void itineraryNeedIsPublishedListedMessagedAndCollected() throws Exception {
		offerPath(3);
	}

	@Test
	public void itineraryPlanIsPublishedListedMessagedAndCollected() throws Exception {
		offerPath(4);
	}

	/** Publish, list, details, a message, collect; the collection opens it by id with that message. */
	private void offerPath(int kind) throws Exception {
		int k = kind - 1;
		signIn();
		long threads = volleyThreads();
		Offer_Activity offer = start(Offer_Activity.class);
		click(offer, ENTRY[k]);
		assertEquals(FORM[k].getName(), started(offer));
		publish(kind, "大理");

		Activity list = start(LIST[k].asSubclass(Activity.class));
		ListView rows = loaded(list, LIST_ID[k]);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(text(row(rows, 0), R.id.item_local).startsWith("大理"));
		clickRow(rows, 0);
		Activity details = next(list, DETAILS[k].asSubclass(Activity.class));
		assertTrue(text(details, SHOWN[k]).startsWith("大理"));
		ListView messages = loaded(details, R.id.detailslist);
		assertEquals(0, messages.getAdapter().getCount());
		type(details, EDIT[k], "还有位置吗");
		click(details, SEND[k]);
		await(() -> messages.getAdapter().getCount() == 1);
		assertEquals("还有位置吗", text(row(messages, 0), R.id.contentmsg));
		click(details, R.id.coll);
		await(() -> "收藏成功！".equals(toast()));

		CollectActivity coll = start(CollectActivity.class);
		ListView collected = loaded(coll, R.id.colllist);
		assertEquals(1, collected.getAdapter().getCount());
		assertTrue(text(row(collected, 0), R.id.item_local).startsWith("大理"));
		clickRow(collected, 0);
		Activity home = next(coll, HOME[k].asSubclass(Activity.class));
		await(() -> text(home, HOME_SHOWN[k]).startsWith("大理"));
		ListView homeMessages = loaded(home, HOME_LIST[k]);
		assertEquals("还有位置吗", text(row(homeMessages, 0), R.id.contentmsg));
		assertEquals("every screen sends through the app's one request queue", threads, volleyThreads());
	}

	@Test
	public void myQuotationsListOnlyMyOffersAndOpenThemAndMyCollectionStartsEmpty() {
		signIn();
		publish(1, "桂林");
		prefs().clear();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_wx); // another user
		await(() -> prefs().getIntValue("key_Id", 0) != 0);
		publish(2, "拉萨");
		long threads = volleyThreads();

		MyActivity my = start(MyActivity.class);
		click(my, R.id.myquotation);
		MyquotationActivity mine = next(my, MyquotationActivity.class);
		ListView rows = loaded(mine, R.id.myofferlist);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("拉萨→三亚", text(row(rows, 0), R.id.item_local));
		clickRow(rows, 0);
		HomeAPDetailsActivity details = next(mine, HomeAPDetailsActivity.class);
		await(() -> "拉萨至三亚".equals(text(details, R.id.local5)));

		click(my, R.id.mycollect);
		CollectActivity coll = next(my, CollectActivity.class);
		assertEquals(0, loaded(coll, R.id.colllist).getAdapter().getCount());
		assertEquals("暂无收藏！", toast());
		assertEquals(threads, volleyThreads());
	}
}
