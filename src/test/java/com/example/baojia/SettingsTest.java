package com.example.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.example.baojia.home.FaqActivity;
import com.example.baojia.home.FeedBackActivity;
import com.example.baojia.home.SettingActivity;
import com.example.baojia.home.TermsActivity;
import com.example.baojia.home.WBShareActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTestBase {

	@Test
	public void settingsShowVersionOpenEntriesToggleFaqAndClearCache() throws Exception {
		SettingActivity s = start(SettingActivity.class);
		assertEquals("我要报价  v 1.0", text(s, R.id.versionName));
		click(s, R.id.useragreement);
		next(s, TermsActivity.class);
		click(s, R.id.feedback);
		next(s, FeedBackActivity.class);
		click(s, R.id.faq);
		FaqActivity faq = next(s, FaqActivity.class);
		int[][] qa = { { R.id.text01, R.id.text011 }, { R.id.text02, R.id.text022 }, { R.id.text03, R.id.text033 },
				{ R.id.text0, R.id.text00 } };
		for (int[] p : qa) {
			assertEquals(View.GONE, faq.findViewById(p[1]).getVisibility());
			click(faq, p[0]);
			assertEquals(View.VISIBLE, faq.findViewById(p[1]).getVisibility());
			click(faq, p[0]);
			assertEquals(View.GONE, faq.findViewById(p[1]).getVisibility());
		}

		File cached = new File(s.getExternalCacheDir(), "img/1.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		click(s, R.id.clear);
		assertFalse(cached.exists());
		assertEquals("清除缓存成功！", toast());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsText() {
		FeedBackActivity fb = start(FeedBackActivity.class);
		click(fb, R.id.sendfb);
		assertNotNull(fb.findViewById(R.id.content_edit).getAnimation());
		assertEquals("请填写您的意见再提交", toast());
		long later = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > later);
		assertFalse(fb.isFinishing());

		type(fb, R.id.content_edit, "希望增加火车票");
		click(fb, R.id.sendfb);
		await(fb::isFinishing);
		assertEquals("反馈成功，我们会及时跟进处理！", toast());
	}

	@Test
	public void weiboShareCallbackIsRegisteredAndStarts() {
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent(RuntimeEnvironment.getApplication(), WBShareActivity.class), 0));
		assertNotNull(start(WBShareActivity.class));
	}
}
