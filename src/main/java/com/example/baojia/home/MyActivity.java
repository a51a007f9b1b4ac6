/*
 * Shows the signed-in user's profile page. On create it checks the stored login flag, reads the
 * cached account values from shared preferences and posts them to getUser; the parsed reply is
 * drawn by settext. Editing the introduction or QQ number opens a dialog whose confirm button
 * posts to updateUser, and the QQ-visibility toggle posts there too. Every successful update calls
 * upUserInfo again, so the screen always redraws from the server's answer. Logout revokes the
 * third-party authorization, clears preferences and returns to login, and pressing back twice
 * within two seconds exits the app.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.baojia.R;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.UserInfoContentInfo;
import com.example.baojia.entity.UserOfferInfo;
import com.example.baojia.entity.Userinfo;
import com.example.baojia.util.CircleImageView;
import com.example.baojia.util.ImageLoaderHelper;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.SharePreferenceUtil;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.example.baojia.widget.CustomDialog;
import com.example.baojia.widget.DeletableEditText;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyActivity extends Activity implements View.OnClickListener {
	private Bitmap bitmap;
	private CircleImageView head_image = null;
	private UMShareAPI mShareAPI = null;
	private TextView clicktologin;
	private RelativeLayout myquotation, mycollect, setting, login_out;
	private SharePreferenceUtil sp = null;
	/**
	 * Reused by every request method, so it only ever refers to the most recently queued request.
	 */
	private JsonObjectPostRequest mrequest = null;
	private Userinfo info;
	private TextView name, qq, myintro, modify_intro;
	/**
	 * Shared by the introduction and QQ dialogs: whichever opened last is the one the update
	 * callbacks dismiss.
	 */
	private Dialog dialog;
	// 用户名，用户头像，openid
	private String sp_name, sp_head_url, sp_openid, type = "";
	private int sp_Id;
	/**
	 * Must be set before settext runs, since settext dereferences it without a null check.
	 */
	private UserInfoContentInfo ucinfo = null;
	private ToggleButton qq_show;
	private UserOfferInfo updateinfo;
	/**
	 * Static, so the two-second double-back window is shared by every instance of this activity.
	 */
	private static Boolean isExit = false;
	private CustomDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		BJApplication.getInstance().addActivity(this);
		// 创建请求QQ登录授权实例
		mShareAPI = UMShareAPI.get(this);
		// init either redirects to login or wires the views, so the views must exist before any
		// other method here runs.
		init();
	}

	public void init() {
		sp = new SharePreferenceUtil(getApplicationContext());
		if (!sp.getIsLogin()) {
			ToastUtil.showToast(getApplicationContext(), "请登录！");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Finishing here leaves every view field null, which is why the rest of setup sits in
			// the else branch.
			finish();
		} else {
			type = sp.getStringValue("key_type", "");
			sp_name = sp.getStringValue("Key_username", "");
			sp_head_url = sp.getStringValue("key_headurl", "");
			sp_openid = sp.getStringValue("key_openid", "");
			sp_Id = sp.getIntValue("key_Id", 0);
			System.out.println(type + "ttt" + sp_name + "spspspspspsp"
					+ sp_head_url + "oooo" + sp_openid + "sp_Id" + sp_Id);
			head_image = (CircleImageView) findViewById(R.id.head_image);
			clicktologin = (TextView) findViewById(R.id.clicktologin);
			name = (TextView) findViewById(R.id.name);
			myintro = (TextView) findViewById(R.id.myintro);
			qq = (TextView) findViewById(R.id.qq);
			qq_show = (ToggleButton) findViewById(R.id.qq_show);
			modify_intro = (TextView) findViewById(R.id.modify_intro);
			myquotation = (RelativeLayout) findViewById(R.id.myquotation);
			mycollect = (RelativeLayout) findViewById(R.id.mycollect);
			setting = (RelativeLayout) findViewById(R.id.setting);
			login_out = (RelativeLayout) findViewById(R.id.login_out);
			myquotation.setOnClickListener(this);
			mycollect.setOnClickListener(this);
			setting.setOnClickListener(this);
			login_out.setOnClickListener(this);
			myintro.setOnClickListener(this);
			modify_intro.setOnClickListener(this);
			qq.setOnClickListener(this);
			clicktologin.setOnClickListener(this);
			// Starts the profile fetch; the views stay at their layout defaults until the reply or
			// the cached fallback reaches settext.
			upUserInfo(sp_name, sp_head_url, sp_openid);

			// Attached last, so it does not fire while the views are still being set up.
			listener();
		}
	}

	public void listener() {
		qq_show
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {

							// A checked toggle sends qq_show 0 and an unchecked one sends 1, the
							// inverse of the mapping settext reads back.
							modifyqqshow(0);
							// Setting the same state again does not call this listener again,
							// because CompoundButton only notifies on a real change.
							qq_show.setChecked(true);
						}
						if (isChecked == false) {

							modifyqqshow(1);
							qq_show.setChecked(false);

						}

					}

				});

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.clicktologin:
			intent.setClass(MyActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.modify_intro:
			// The dialog is built fresh on each click and stored in the shared field, so the
			// confirm callback's later dismiss() targets this instance.
			final View view1 = View.inflate(this, R.layout.dialog_modifyintro,
					null);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view1);
			// Not cancelable, so it closes only through "no" or a successful update.
			dialog.setCancelable(false);
			dialog.show();

			TextView yes = (TextView) view1.findViewById(R.id.yes);
			TextView no = (TextView) view1.findViewById(R.id.no);
			final DeletableEditText ed_intro = (DeletableEditText) view1
					.findViewById(R.id.ed_intro);
			// Prefills the editor with the text on screen, trimmed.
			ed_intro.setText(myintro.getText().toString().trim());
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String edintro = ed_intro.getText().toString().trim();
					// The dialog stays open until the server answers with code 200; on a network
					// error only a toast appears and the user can retry.
					modifyintro(edintro);

				}

			});
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}

			});
			break;
		case R.id.qq:
			final View view2 = View.inflate(this, R.layout.dialog_modifyqq,
					null);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view2);
			dialog.setCancelable(false);
			dialog.show();

			TextView yes1 = (TextView) view2.findViewById(R.id.yes1);
			TextView no1 = (TextView) view2.findViewById(R.id.no1);
			final DeletableEditText ed_qq = (DeletableEditText) view2
					.findViewById(R.id.ed_qq);
			// Same flow as the introduction dialog, but it prefills and sends the QQ number
			// instead.
			ed_qq.setText(qq.getText().toString().trim());
			yes1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String edqq = ed_qq.getText().toString().trim();
					modifyqq(edqq);
				}

			});
			no1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}

			});
			break;
		case R.id.myquotation:
			intent.setClass(MyActivity.this, MyquotationActivity.class);
			startActivity(intent);
			break;
		case R.id.mycollect:
			intent.setClass(MyActivity.this, CollectActivity.class);
			startActivity(intent);
			break;
		case R.id.setting:
			intent.setClass(MyActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.login_out:
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder
					.setTitle("提示")
					.setMessage("退出将清除您所有的数据！")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							})
					.setPositiveButton("确定退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// For any type other than "1" or "2" the platform stays null
									// when it is passed to deleteOauth.
									SHARE_MEDIA platform = null;
									if ("1".equals(type)) {
										platform = SHARE_MEDIA.QQ;
									} else if ("2".equals(type)) {
										platform = SHARE_MEDIA.WEIXIN;
									}
									mShareAPI.deleteOauth(MyActivity.this,
											platform, umdelAuthListener);
									// Local data is cleared and the activity finishes right after
									// deleteOauth is queued, without waiting for its listener.
									sp.clear();
									Intent intent = new Intent(MyActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}

							});
			mCustomDialog = customBuilder.create();
			mCustomDialog.show();

			break;

		}

	}

	/**
	 * Reports the result of revoking the authorization during logout; it uses the application
	 * context because the activity has usually finished by the time it runs.
	 */
	private UMAuthListener umdelAuthListener = new UMAuthListener() {

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "取消退出！",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			Toast.makeText(getApplicationContext(), "退出成功！",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "退出失败！",
					Toast.LENGTH_SHORT).show();

		}

	};

	/**
	 * The parameter shadows the type field and carries only the visibility flag; the user id is
	 * read from preferences again rather than from sp_Id.
	 */
	public void modifyqqshow(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("qq_show", type + "");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/updateUser", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				updateinfo = gson.fromJson(response.toString(), UserOfferInfo.class);
				// Only a code of 200 triggers the refresh; any other code is ignored silently, so
				// the toggle keeps the state the user set.
				if (updateinfo.getCode() == 200) {
					upUserInfo(sp_name, sp_head_url, sp_openid);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(
						getApplicationContext(),
						VolleyErrorHelper.getMessage(error,
								getApplicationContext()));

			}
		}, params);
		mqueue.add(mrequest);
	}

	/**
	 * Success closes the dialog and then refetches the profile, so the displayed introduction
	 * comes from the server, not from the edited text.
	 */
	public void modifyintro(final String ed_intro) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("introduction", ed_intro);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/updateUser", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				updateinfo = gson.fromJson(response.toString(), UserOfferInfo.class);
				if (updateinfo.getCode() == 200) {
					dialog.dismiss();
					upUserInfo(sp_name, sp_head_url, sp_openid);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(
						getApplicationContext(),
						VolleyErrorHelper.getMessage(error,
								getApplicationContext()));

			}
		}, params);
		mqueue.add(mrequest);
	}

	/**
	 * Same request shape as modifyintro, but the changed field is qq.
	 */
	public void modifyqq(final String ed_qq) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("qq", ed_qq);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/updateUser", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				updateinfo = gson.fromJson(response.toString(), UserOfferInfo.class);
				if (updateinfo.getCode() == 200) {
					dialog.dismiss();
					upUserInfo(sp_name, sp_head_url, sp_openid);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(
						getApplicationContext(),
						VolleyErrorHelper.getMessage(error,
								getApplicationContext()));

			}
		}, params);
		mqueue.add(mrequest);
	}

	/**
	 * 上传用户登录信息
	 * 
	 * @param username
	 * @param head_imageurl
	 * @param openid
	 */
	public void upUserInfo(final String username,
			final String head_imageurl, final String openid) {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null argument into the text "null"; the callers pass preference
		// values that default to the empty string.
		params.put("openId", String.valueOf(openid));
		params.put("username", String.valueOf(username));
		params.put("head_img", String.valueOf(head_imageurl));
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/getUser",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info = gson.fromJson(response.toString(), Userinfo.class);
						// A reply whose code is not 200 is dropped without updating the cache or
						// the view.
						if (info.getCode() != 200) {
							return;
						}
						ucinfo = info.getContent();
						// Keeps the raw reply in preferences, the cache that the error branch
						// below reads back.
						sp.setStringValue("key_userinfo", response.toString());
						settext();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil
								.showToast(
										getApplicationContext(),
										VolleyErrorHelper.getMessage(error,
												getApplicationContext()));
						// 网络失败时使用本地缓存的用户信息（尚未缓存时不显示）
						if (sp.getIsLogin() && sp.getUserInfo() != null) {
							info = sp.getUserInfo();
							ucinfo = info.getContent();
							settext();
						}

					}

				}, params);
		mqueue.add(mrequest);

	}

	/**
	 * Draws ucinfo into the views. An empty or null QQ number or introduction leaves the previous
	 * text in place rather than blanking it.
	 */
	public void settext() {
		// 显示服务器上的状态，不当作用户切换
		qq_show.setOnCheckedChangeListener(null);
		// Only 1 (hidden, unchecked) and 0 (shown, checked) are mapped; any other value leaves the
		// toggle as it was.
		if (ucinfo.getQq_show() == 1) {
			qq_show.setChecked(false);
		} else if (ucinfo.getQq_show() == 0) {
			qq_show.setChecked(true);
		}
		// Reattaching after the state is set means the toggle change just made does not post to
		// updateUser, which would refresh again and loop.
		listener();
		if (ucinfo.getQq() != null && !ucinfo.getQq().isEmpty()) {
			qq.setText(ucinfo.getQq());
		}
		if (ucinfo.getIntroduction() != null && !ucinfo.getIntroduction().isEmpty()) {
			myintro.setText(ucinfo.getIntroduction());
		}
		name.setText(ucinfo.getUsername());
		ImageLoaderHelper.getImageLoader().displayImage(ucinfo.getHead_img(), head_image,
                ImageLoaderHelper.initOptions(R.drawable.icons_head200x200));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK so that an authorization flow started from this
		// activity can finish.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 两秒内连按两次返回键退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press sets the flag and starts a timer; a second press within the window,
			// while the flag is still true, exits the app.
			if (!isExit) {
				isExit = true;
				ToastUtil.showToast(MyActivity.this, "再按一次退出程序");
				final Timer tExit = new Timer();
				// Runs on the Timer's own thread after 2000 ms, clears the flag and cancels the
				// timer so that its thread ends.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
						tExit.cancel();
					}
				}, 2000);
			} else {
				BJApplication.getInstance().appExit(getApplicationContext());
			}
		}

		return false;
	}

}
