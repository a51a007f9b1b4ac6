package com.example.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.baojia.home.MainActivity;
import com.example.baojia.home.MessageActivity;
import com.example.baojia.home.SystemMsgDetailsActivity;

import org.junit.Test;

public class MessageTest extends AppTestBase {

	@Test
	public void systemMessageListedAndOpened() throws Exception {
		operator("sys_message/send", "title", "春节放假通知", "msg", "客服2月1日起休息七天");
		MainActivity home = start(MainActivity.class);
		click(home, R.id.tv2);
		MessageActivity messages = next(home, MessageActivity.class);
		ListView list = loaded(messages, R.id.sysmsglist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("春节放假通知", text(row(list, 0), R.id.item_local));
		clickRow(list, 0);
		SystemMsgDetailsActivity details = next(messages, SystemMsgDetailsActivity.class);
		assertEquals("春节放假通知", text(details, R.id.title));
		assertEquals("客服2月1日起休息七天", text(details, R.id.msg).trim());
		assertTrue(text(details, R.id.msgtime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}
}
