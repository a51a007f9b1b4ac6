package com.example.baojia;

import static com.example.baojia.OfferTest.DETAILS;
import static com.example.baojia.OfferTest.FORM;
import static com.example.baojia.OfferTest.HOME;
import static com.example.baojia.OfferTest.LIST;
import static com.example.baojia.OfferTest.LIST_ID;
import static com.example.baojia.OfferTest.SEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.baojia.home.AirNeedActivity;
import com.example.baojia.home.LoginActivity;
import com.example.baojia.home.MyquotationActivity;
import com.example.baojia.home.RouteNeedActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules publish, list, details and messages rest on: form refusals, sign-in redirects, empty messages, paging, server down. */
public class OfferRulesTest extends AppTestBase {

	@Test
	public void publishFormsRefuseAnEmptyStarredFieldOrNoCabinClassAndSendNothing() {
		signIn();
		int[][] starred = {
				{ R.id.edit_anlocal, R.id.edit_anlocalto, R.id.edit_antime, R.id.edit_ancount, R.id.edit_anmoney },
				{ R.id.edit_aplocal, R.id.edit_aplocalto, R.id.edit_aptime, R.id.edit_apcount, R.id.edit_apmoney },
				{ R.id.edit_rnmsg, R.id.edit_rntime, R.id.edit_rnmoney },
				{ R.id.edit_rpmsg, R.id.edit_rptime, R.id.edit_rptraffic, R.id.edit_rphotel, R.id.edit_rpmoney } };
		int[] send = { R.id.ansendmsg, R.id.apsendmsg, R.id.rnsendmsg, R.id.rpsendmsg };
		for (int k = 0; k < 4; k++) {
			Activity form = start(FORM[k].asSubclass(Activity.class));
			int last = starred[k].length - 1;
			for (int i = 0; i < last; i++) {
				type(form, starred[k][i], "1");
			}
			click(form, send[k]);
			assertEquals("带*标记选项不能为空", toast());
			if (k < 2) {
				type(form, starred[k][last], "1");
				click(form, send[k]);
				assertEquals("请选择舱位等级！", toast());
			}
			assertFalse(form.isFinishing());
		}
		MyquotationActivity mine = start(MyquotationActivity.class);
		assertEquals(0, loaded(mine, R.id.myofferlist).getAdapter().getCount());
		assertEquals("未发布过报价单！", toast());
	}

	@Test
	public void detailsRefuseAnEmptyMessageAndSendTheSignedOutToLogin() {
		signIn();
		Activity[] lists = new Activity[4];
		ListView[] rows = new ListView[4];
		for (int k = 0; k < 4; k++) {
			publish(k + 1, "大理");
			lists[k] = start(LIST[k].asSubclass(Activity.class));
			rows[k] = loaded(lists[k], LIST_ID[k]);
			click(details(lists[k], rows[k], k), SEND[k]);
			assertEquals("留言不能为空！", toast());
		}
		prefs().clear();
		for (int k = 0; k < 4; k++) {
			for (int entry : new int[] { R.id.coll, SEND[k] }) {
				Activity details = details(lists[k], rows[k], k);
				click(details, entry);
				assertEquals("请先登录！", toast());
				assertEquals(LoginActivity.class.getName(), started(details));
				assertTrue(details.isFinishing());
			}
		}
	}

	@Test
	public void detailsByIdThatFailedToLoadLeaveCollectAloneAndStillSendMessages() {
		signIn();
		server.stop();
		String noInternet = RuntimeEnvironment.getApplication().getString(R.string.no_internet);
		int[] coll = { R.id.coll4, R.id.coll5, R.id.coll6, R.id.coll7 };
		int[] edit = { R.id.content_edittext4, R.id.content_edittext5, R.id.content_edittext6, R.id.content_edittext7 };
		int[] send = { R.id.sendmsg4, R.id.sendmsg5, R.id.sendmsg6, R.id.sendmsg7 };
		for (int k = 0; k < 4; k++) {
			Intent byId = new Intent(RuntimeEnvironment.getApplication(), HOME[k]).putExtra("bjid", "1");
			Activity details = start(HOME[k].asSubclass(Activity.class), byId);
			await(() -> noInternet.equals(toast()));
			ShadowToast.reset();
			click(details, coll[k]);
			type(details, edit[k], "还有位置吗");
			click(details, send[k]);
			await(() -> noInternet.equals(toast()));
			assertFalse(details.isFinishing());
		}
	}

	private static Activity details(Activity list, ListView rows, int k) {
		clickRow(rows, 0);
		return next(list, DETAILS[k].asSubclass(Activity.class));
	}

	@Test
	public void listsShowFifteenAppendPageTwoOnScrollingToTheEndAndReportAnUnreachableServer() {
		signIn();
		RouteNeedActivity empty = start(RouteNeedActivity.class);
		assertEquals(0, loaded(empty, R.id.routeneedlist).getAdapter().getCount());
		assertEquals("数据已全部加载！", toast());
		for (int i = 1; i <= 16; i++) {
			publish(3, "行程" + i);
		}
		RouteNeedActivity a = start(RouteNeedActivity.class);
		ListView list = loaded(a, R.id.routeneedlist);
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("行程16", text(row(list, 0), R.id.item_local));
		assertNotEquals("数据已全部加载！", toast());
		list.setSelection(14);
		await(() -> list.getAdapter().getCount() == 16);
		assertEquals("行程1", text(row(list, 15), R.id.item_local));
		assertEquals("数据已全部加载！", toast());

		server.stop();
		start(AirNeedActivity.class);
		String noInternet = RuntimeEnvironment.getApplication().getString(R.string.no_internet);
		await(() -> noInternet.equals(toast()));
	}
}
