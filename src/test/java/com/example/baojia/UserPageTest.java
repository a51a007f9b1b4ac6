package com.example.baojia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.baojia.home.AirNeedActivity;
import com.example.baojia.home.AirNeedDetailsActivity;
import com.example.baojia.home.MyActivity;
import com.example.baojia.home.UserMessageActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

public class UserPageTest extends AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void resetAccount() {
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, "qq-openid-1", "QQ 用户", "");
	}

	@Test
	public void messageAuthorsPageShowsProfileAvatarAndTheirOffers() throws Exception {
		signIn();
		publish(1, "北京");

		File png = tmp.newFile("head.png");
		Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		head.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			head.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, "qq-openid-2", "李四", png.toURI().toString());
		signIn();
		publish(3, "云南");
		MyActivity my = start(MyActivity.class);
		await(() -> "李四".equals(text(my, R.id.name)));
		edit(my, R.id.modify_intro, R.id.ed_intro, R.id.yes, "十年导游");
		edit(my, R.id.qq, R.id.ed_qq, R.id.yes1, "12345");

		AirNeedActivity offers = start(AirNeedActivity.class);
		clickRow(loaded(offers, R.id.airneedlist), 0);
		AirNeedDetailsActivity details = next(offers, AirNeedDetailsActivity.class);
		type(details, R.id.content_edittext, "能便宜点吗");
		click(details, R.id.sendmsg);
		await(() -> "留言成功！".equals(toast()));
		details = start(AirNeedDetailsActivity.class, details.getIntent());
		ListView messages = loaded(details, R.id.detailslist);
		assertEquals("李四", ((TextView) row(messages, 0).findViewById(R.id.username)).getText().toString());
		clickRow(messages, 0);

		UserMessageActivity page = next(details, UserMessageActivity.class);
		ListView list = loaded(page, R.id.userofferlist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("云南", ((TextView) row(list, 0).findViewById(R.id.item_local)).getText().toString());
		await(() -> "李四".equals(text(page, R.id.name1)));
		assertEquals("十年导游", text(page, R.id.myintro1));
		assertEquals("", text(page, R.id.qq1)); // QQ hidden until its owner shows it
		ImageView avatar = (ImageView) page.findViewById(R.id.head_image1);
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 200);

		((ToggleButton) my.findViewById(R.id.qq_show)).setChecked(true);
		await(() -> prefs().getStringValue("key_userinfo", "").contains("\"qq_show\":0"));
		Activity shown = start(UserMessageActivity.class, page.getIntent());
		await(() -> "12345".equals(text(shown, R.id.qq1)));
	}

	/** Opens one of MyActivity's edit dialogs, types the value and waits until the server took it. */
	private static void edit(MyActivity my, int entry, int field, int yes, String value) {
		click(my, entry);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(field)).setText(value);
		dialog.findViewById(yes).performClick();
		await(() -> !dialog.isShowing());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
