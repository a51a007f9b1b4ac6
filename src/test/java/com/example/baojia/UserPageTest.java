package com.example.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.baojia.home.AirNeedActivity;
import com.example.baojia.home.AirNeedDetailsActivity;
import com.example.baojia.home.UserMessageActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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

		AirNeedActivity offers = start(AirNeedActivity.class);
		clickRow(loaded(offers, R.id.airneedlist), 0);
		AirNeedDetailsActivity details = next(offers, AirNeedDetailsActivity.class);
		type(details, R.id.content_edittext, "能便宜点吗");
		click(details, R.id.sendmsg);
		await(() -> "留言成功！".equals(toast()));
		details = start(AirNeedDetailsActivity.class, details.getIntent());
		ListView messages = loaded(details, R.id.detailslist);
		assertEquals("李四", text(row(messages, 0), R.id.username));
		clickRow(messages, 0);

		UserMessageActivity page = next(details, UserMessageActivity.class);
		ListView list = loaded(page, R.id.userofferlist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("云南", text(row(list, 0), R.id.item_local));
		await(() -> "李四".equals(text(page, R.id.name1)));
		ImageView avatar = (ImageView) page.findViewById(R.id.head_image1);
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 200);

		assertTrue(png.delete()); // an avatar that can no longer be fetched
		UserMessageActivity again = start(UserMessageActivity.class, page.getIntent());
		await(() -> "李四".equals(text(again, R.id.name1)));
		long later = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > later);
		assertFalse(again.isFinishing());
	}
}
