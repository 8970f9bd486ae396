/*
 * Shows a login dialog with two panels stacked in the same centred spot: a main panel with Google,
 * Twitter, transfer and close buttons, and a transfer panel with ID and password fields. showYinji
 * and closeYinji swap which panel is visible. The Google and Twitter buttons dismiss the dialog
 * and pass control to JXSDK. A transfer login hashes the password, posts it on a background
 * thread, and handles the reply in a Handler that reports to the account delegate and, on success,
 * saves the data and dismisses. The isLogining flag stops a second request until the reply
 * arrives.
 */
package com.talrivel.accountkit.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.appsflyer.AppsFlyerLib;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.data.JXLoginData;
import com.talrivel.accountkit.jxsdk.network.HttpsPostThread;
import com.talrivel.accountkit.jxsdk.network.NetThread;
import com.talrivel.accountkit.jxsdk.network.NetThreadData;
import com.talrivel.accountkit.utils.MD5Util;
import com.talrivel.tools.JXLog;

import java.util.ArrayList;
import java.util.List;

import jp.jxdq.and.sglms.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JXLoginDialog extends JXBaseDialog implements JXViewInterface {
	private static String TAG = "JXLoginDialog";
	/**
	 * Set only while a transfer request is in flight and cleared when its reply is handled, so a
	 * repeated tap on OK sends no duplicate request.
	 */
	public boolean isLogining = false;
	Context context;

	// 全屏背景
	RelativeLayout backgroundlayout;
	protected DisplayMetrics screenSize;
	/**
	 * Layout is based on a 640-unit design width; dialog_w is the short screen side, and every
	 * other size is a design value times dialog_w / 640.
	 */
	float dialog_w, dialog_h;

	RelativeLayout mainlayout;

	/** 引继弹框 **/
	RelativeLayout yinjilayout;
	/**
	 * Read by yinjiLogin when OK is tapped.
	 */
	EditText et_id, et_password;

	public JXLoginDialog(Context context) {
		super(context, R.style.jxlogindialog);
		this.context = context;
		isLogining = false;

		/*********************
		 * 背景图层
		 ************************/
		// 透明的背景
		backgroundlayout = new RelativeLayout(context);
		backgroundlayout.setBackgroundColor(0xffffff);

		// 获取屏幕尺寸
		screenSize = JXBaseDialog.getDisplayMetrics(context);
		// Taking the smaller side keeps the dialog the same width in portrait and landscape. For
		// example, 1080 x 1920 gives 1080 either way.
		dialog_w = (screenSize.heightPixels < screenSize.widthPixels) ? screenSize.heightPixels : screenSize.widthPixels;
		float scale = dialog_w / 640.0f;
		// Float division, so the result is exact: 1080 gives 648, a 5:3 box.
		dialog_h = dialog_w / 5 * 3;

		float delta_h = 72.0f * scale;
		// The main panel is one 72-unit row taller than the transfer panel. At scale 1.6875
		// delta_h is 121.5, so main_h is 769.5 and the cast below gives 769.
		float main_h = dialog_h + delta_h;

		Log.e(TAG, "==========screen: " + screenSize.widthPixels + " x " + screenSize.heightPixels);
		// 根据screens分辨率适配dialog的layout宽度和高度
		LayoutParams params_bg = new RelativeLayout.LayoutParams(screenSize.widthPixels, screenSize.heightPixels);
		params_bg.alignWithParent = true;
		params_bg.addRule(RelativeLayout.CENTER_IN_PARENT);

		/*********************
		 * 主体图层
		 *******************************************************************/
		mainlayout = new RelativeLayout(context);
		mainlayout.setBackgroundResource(R.drawable.sdk_main_bg);
		LayoutParams params = new RelativeLayout.LayoutParams((int) dialog_w, (int) main_h);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroundlayout.addView(mainlayout, params);

		ImageView imageView_title1 = new ImageView(context);
		Bitmap bitmap_title1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_title1);
		imageView_title1.setImageBitmap(bitmap_title1);
		LayoutParams params_title1 = new RelativeLayout.LayoutParams((int) (scale * 273f), (int) (scale * 25f));
		params_title1.setMargins(0, (int) (scale * 30f), 0, 0);
		params_title1.alignWithParent = true;
		params_title1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainlayout.addView(imageView_title1, params_title1);

		Button btn_google = new Button(context);
		btn_google.setBackgroundResource(R.drawable.google_btn_selector);
		LayoutParams params_gg = new RelativeLayout.LayoutParams((int) dialog_w, (int) (scale * 70f));
		params_gg.alignWithParent = true;
		params_gg.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// With scale 1.6875 the Google button starts at 141 and is 118 high (70 x 1.6875
		// truncated), so it ends at 259.
		params_gg.setMargins(0, (int) (84 * scale), 0, 0);
		mainlayout.addView(btn_google, params_gg);
		btn_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				googleLogin();
			}
		});

		Button btn_twitter = new Button(context);
		btn_twitter.setBackgroundResource(R.drawable.twitter_btn_selector);
		LayoutParams params_tt = new RelativeLayout.LayoutParams((int) dialog_w, (int) (scale * 70f));
		params_tt.alignWithParent = true;
		params_tt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Offset by delta_h, the extra row height: 141.75 + 121.5 gives 263. That sits just below
		// the Google button, leaving a small gap.
		params_tt.setMargins(0, (int) (84 * scale + delta_h), 0, 0);
		mainlayout.addView(btn_twitter, params_tt);
		btn_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				twitterLogin();
			}
		});

		Button btn_yinji = new Button(context);
		btn_yinji.setBackgroundResource(R.drawable.yinji_btn_selector);
		LayoutParams params_yj = new RelativeLayout.LayoutParams((int) dialog_w, (int) (scale * 70f));
		params_yj.alignWithParent = true;
		params_yj.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 263.25 + 121.5 gives 384, which places the transfer button one row below Twitter.
		params_yj.setMargins(0, (int) (156 * scale + delta_h), 0, 0);
		mainlayout.addView(btn_yinji, params_yj);
		btn_yinji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showYinji();
			}
		});

		ImageView imageView_neirong1 = new ImageView(context);
		Bitmap bitmap_neirong1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_neirong1);
		imageView_neirong1.setImageBitmap(bitmap_neirong1);
		LayoutParams params_neirong1 = new RelativeLayout.LayoutParams((int) (scale * 579f), (int) (scale * 45f));
		// These text images sit below the three buttons. Their offsets also include delta_h, so
		// they move down with the extra row.
		params_neirong1.setMargins(0, (int) (scale * 248f + delta_h), 0, 0);
		params_neirong1.alignWithParent = true;
		params_neirong1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainlayout.addView(imageView_neirong1, params_neirong1);
		ImageView imageView_neirong2 = new ImageView(context);
		Bitmap bitmap_neirong2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_neirong2);
		imageView_neirong2.setImageBitmap(bitmap_neirong2);
		LayoutParams params_neirong2 = new RelativeLayout.LayoutParams((int) (scale * 578f), (int) (scale * 45f));
		params_neirong2.setMargins(0, (int) (scale * 308f + delta_h), 0, 0);
		params_neirong2.alignWithParent = true;
		params_neirong2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainlayout.addView(imageView_neirong2, params_neirong2);

		Button btn_close = new Button(context);
		btn_close.setBackgroundResource(R.drawable.close_btn_selector);
		// The close button is a 60-unit square pinned to the top-right corner of the main panel.
		LayoutParams params_close = new RelativeLayout.LayoutParams((int) (60 * scale), (int) (60 * scale));
		params_close.alignWithParent = true;
		params_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_close.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params_close.setMargins(0, 0, 0, 0);
		mainlayout.addView(btn_close, params_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				close();
			}
		});

		/*********************
		 * 引继弹框图层
		 *******************************************************************/
		yinjilayout = new RelativeLayout(context);
		yinjilayout.setBackgroundResource(R.drawable.sdk_main_bg);
		// Same width as the main panel but without the extra row. Both panels are added to the
		// same parent and centred, so they overlap, and visibility decides which one shows.
		LayoutParams params_yinji = new RelativeLayout.LayoutParams((int) dialog_w, (int) dialog_h);
		params_yinji.alignWithParent = true;
		params_yinji.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroundlayout.addView(yinjilayout, params_yinji);

		ImageView imageView_title2 = new ImageView(context);
		Bitmap bitmap_title2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_title2);
		imageView_title2.setImageBitmap(bitmap_title2);
		LayoutParams params_title2 = new RelativeLayout.LayoutParams((int) (scale * 498f), (int) (scale * 24f));
		params_title2.setMargins(0, (int) (scale * 30f), 0, 0);
		params_title2.alignWithParent = true;
		params_title2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		yinjilayout.addView(imageView_title2, params_title2);

		RelativeLayout yinji_id_layout = new RelativeLayout(context);
		yinji_id_layout.setBackgroundColor(0xFFDAD4C3);
		// 640 x scale equals dialog_w (up to float rounding), so each input row spans the full
		// panel width.
		LayoutParams params_yinji_id_layout = new RelativeLayout.LayoutParams((int) (scale * 640f),
				(int) (70 * scale));
		params_yinji_id_layout.alignWithParent = true;
		params_yinji_id_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_yinji_id_layout.setMargins(0, (int) (84 * scale), 0, 0);
		yinjilayout.addView(yinji_id_layout, params_yinji_id_layout);
		et_id = new EditText(context);
		et_id.setHint("引き継ぎIDを入力");
		et_id.setHintTextColor(0xFFFBF4E4);
		et_id.setTextSize(15);
		et_id.setCursorVisible(false);
		et_id.setSingleLine(true);
		et_id.setTextColor(0xFFFBF6E8);
		et_id.setGravity(Gravity.CENTER_VERTICAL);
		// A zero-alpha colour makes the field transparent, so the row colour behind it shows
		// through.
		et_id.setBackgroundColor(0x000000);
		LayoutParams params_et_id = new RelativeLayout.LayoutParams((int) (500 * scale), (int) (70 * scale));
		params_et_id.alignWithParent = true;
		params_et_id.addRule(RelativeLayout.CENTER_IN_PARENT);
		yinji_id_layout.addView(et_id, params_et_id);

		RelativeLayout yinji_password_layout = new RelativeLayout(context);
		yinji_password_layout.setBackgroundColor(0xFFDAD4C3);
		LayoutParams params_yinji_password = new RelativeLayout.LayoutParams((int) (scale * 640f),
				(int) (70 * scale));
		params_yinji_password.alignWithParent = true;
		params_yinji_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_yinji_password.setMargins(0, (int) (156 * scale), 0, 0);
		yinjilayout.addView(yinji_password_layout, params_yinji_password);
		et_password = new EditText(context);
		et_password.setHint("パスワードを入力");
		et_password.setHintTextColor(0xFFFBF4E4);
		et_password.setTextSize(15);
		et_password.setCursorVisible(false);
		et_password.setSingleLine(true);
		// Password variation masks the typed characters.
		et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_password.setMaxEms(12);
		et_password.setTextColor(0xFFFBF6E8);
		et_password.setGravity(Gravity.CENTER_VERTICAL);
		et_password.setBackgroundColor(0x000000);
		LayoutParams params_et_password = new RelativeLayout.LayoutParams((int) (500 * scale), (int) (70 * scale));
		params_et_password.alignWithParent = true;
		params_et_password.addRule(RelativeLayout.CENTER_IN_PARENT);
		yinji_password_layout.addView(et_password, params_et_password);

		ImageView imageView_neirong5 = new ImageView(context);
		Bitmap bitmap_neirong5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_neirong5);
		imageView_neirong5.setImageBitmap(bitmap_neirong5);
		LayoutParams params_neirong5 = new RelativeLayout.LayoutParams((int) (scale * 578f), (int) (scale * 45f));
		params_neirong5.setMargins(0, (int) (scale * 248f), 0, 0);
		params_neirong5.alignWithParent = true;
		params_neirong5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		yinjilayout.addView(imageView_neirong5, params_neirong5);

		Button btn_cancel = new Button(context);
		btn_cancel.setText("キャンセル");
		btn_cancel.setTextColor(0xFFAD8B64);
		btn_cancel.setBackgroundResource(R.drawable.cancel_btn_selector);
		// Each bottom button is (dialog_w - 2) / 2 wide, one aligned left and one right. With
		// dialog_w 1080 each is 539, leaving a 2-pixel gap between them.
		LayoutParams params_cancel = new RelativeLayout.LayoutParams((int) ((dialog_w - 2) / 2), (int) (72 * scale));
		params_cancel.alignWithParent = true;
		params_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_cancel.setMargins(0, 0, 0, 0);
		yinjilayout.addView(btn_cancel, params_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeYinji();
			}
		});

		Button btn_ok = new Button(context);
		btn_ok.setText("OK");
		btn_ok.setTextColor(0xFFAD8B64);
		btn_ok.setBackgroundResource(R.drawable.ok_btn_selector);
		LayoutParams params_ok = new RelativeLayout.LayoutParams((int) ((dialog_w - 2) / 2), (int) (72 * scale));
		params_ok.alignWithParent = true;
		params_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_ok.setMargins(0, 0, 0, 0);
		yinjilayout.addView(btn_ok, params_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				yinjiLogin();
			}
		});

		// Hides the transfer panel so that the dialog opens on the main panel.
		closeYinji();
		setContentView(backgroundlayout, params_bg);
		setCancelable(true);
	}

	/**
	 * Empty body: the sizes computed in the constructor are kept and nothing is rebuilt when the
	 * configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
	}

	/**
	 * Does nothing if either field is missing. Otherwise it validates the input, hashes it and
	 * starts the request.
	 */
	public void yinjiLogin() {
		if (et_id != null && et_password != null) {
			String tagid = et_id.getText().toString().trim();
			String tagpassword = et_password.getText().toString().trim();
			// Both values are trimmed first, so input made only of spaces counts as empty: an
			// alert is shown and no request is sent.
			if (tagid == null || tagid.equals("") || tagpassword == null || tagpassword.equals("")) {
				JXSDK.instance().showAlert("引継ぎIDとパスワードが入力されていません");
				return;
			}
			// The password is hashed together with JXSDK.encryptionKey as a prefix, and the digest
			// string is upper-cased before it is sent.
			tagpassword = MD5Util.MD5(JXSDK.encryptionKey + tagpassword).toUpperCase();
			requestForGetJuidByYinji(tagid, tagpassword);
		}
	}

	public void requestForGetJuidByYinji(String tagid, String tagpassword) {
		// Returns silently while an earlier request is still pending. The flag is set before the
		// thread starts and cleared only in the handler.
		if (isLogining)
			return;
		isLogining = true;
		String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;
		NetThreadData threadData = new NetThreadData();
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		paramslist.add(new BasicNameValuePair("action", "getbytagpassword"));
		paramslist.add(new BasicNameValuePair("platform", "android"));
		paramslist.add(new BasicNameValuePair("source", "android_jp"));
		paramslist.add(new BasicNameValuePair("tagid", tagid));
		paramslist.add(new BasicNameValuePair("tagpassword", tagpassword));
		// The signing call returns the list that is actually posted, so the variable is reassigned
		// to it.
		paramslist = JXSDK.addPostTicketSign(paramslist);

		// A Handler built with no Looper argument binds to the calling thread's Looper. When OK is
		// tapped this is the UI thread, so the callback below may update views and show alerts.
		HttpsPostThread thread = new HttpsPostThread(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				NetThreadData threadData = (NetThreadData) msg.obj;
				// The reply is parsed before msg.what is checked, and the flag is cleared before
				// any branch so that a later attempt is allowed.
				JXLoginData loginData = JXSDK.getTicketFromHttpJsonResult((String) threadData.resultObj);
				isLogining = false;
				// A successful request whose body yields no login data is treated as a bad ID or
				// password. This return also keeps the SUCCESS case below from using a null
				// loginData.
				if (loginData == null && msg.what == NetThread.SUCCESS) {
					JXSDK.instance().accountDelegate.onLoginFailed("");
					JXSDK.instance().showAlert("引継ぎID存在しないか引継ぎパスワード間違えました");
					return;
				}
				switch (msg.what) {
				case NetThread.SUCCESS: // 请求成功
					JXLog.e(TAG, "othersdkhandler 返回参数===" + threadData.resultObj);
					// A code of 0 means the login succeeded. Any other code is reported as a wrong
					// ID or password.
					if (loginData.getCode() == 0) {
						// 登陆成功
						loginGame(loginData);
					} else {
						JXSDK.instance().accountDelegate.onLoginFailed("");
						JXSDK.instance().showAlert("引継ぎID存在しないか引継ぎパスワード間違えました");
					}
					break;

				// A network error shows two alerts and tells the delegate the login failed.
				case NetThread.ERROR: // 请求失败
					JXLog.e(TAG, "othersdkhandler 失败：" + threadData.resultObj);
					JXSDK.instance().showAlert("ネットエラー");
					JXSDK.instance().accountDelegate.onLoginFailed("");
					JXSDK.instance().showAlert("引継ぎログイン失敗しました");
					break;
				// Any other status code is logged with its result and reported as a network error.
				default:// 异常代码
					JXLog.e(TAG, "othersdkhandler 异常代码：" + msg.what + "  result：" + threadData.resultObj);
					JXSDK.instance().accountDelegate.onLoginFailed("");
					JXSDK.instance().showAlert("ネットエラー");
					break;
				}
			}
		}, url, paramslist, threadData);
		thread.start();
	}

	/**
	 * Runs after a transfer login succeeds: it shows a notice, saves the login data, notifies the
	 * delegate with the user id, records an analytics event and closes the dialog.
	 */
	public void loginGame(JXLoginData loginData) {
		JXSDK.instance().showAlert("引継ぎログイン成功しました");
		JXSDK.instance().saveLoginData(loginData);
		// The data is saved before the delegate is told.
		JXSDK.instance().accountDelegate.onLoginSucceed(loginData.getJxuid());
		// ====================================================
		// AppsFlyer
		AppsFlyerLib.getInstance().trackEvent(JXSDK.instance().ctx, "yinji_login_success", null);
		// ====================================================
		this.close();
	}

	/**
	 * Swaps to the transfer panel and hides the main one. closeYinji does the reverse.
	 */
	public void showYinji() {
		yinjilayout.setVisibility(View.VISIBLE);
		mainlayout.setVisibility(View.GONE);
	}

	public void closeYinji() {
		yinjilayout.setVisibility(View.GONE);
		mainlayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The dialog is dismissed first, and then the SDK starts the Google login flow.
	 */
	public void googleLogin() {
		close();
		JXSDK.instance().doGoogleLogin();
	}

	/**
	 * Same order as googleLogin, for Twitter.
	 */
	public void twitterLogin() {
		close();
		JXSDK.instance().doTwitterLogin();
	}

	/**
	 * Every path that leaves the dialog calls this method: close button, Google, Twitter and a
	 * successful transfer.
	 */
	public void close() {
		this.dismiss();
	}
}
