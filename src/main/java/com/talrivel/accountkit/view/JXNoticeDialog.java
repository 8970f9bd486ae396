/*
 * Builds the login notice dialog entirely in code and sizes it from the screen's shorter side. The
 * whole-screen root holds a centered box whose width is that side and whose height is three fifths
 * of it. Inside the box sit the notice text and an OK button at its bottom. OK dismisses the
 * dialog and then hands control to JXSDK.chooseOK_in_noticeUI.
 */
package com.talrivel.accountkit.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.talrivel.accountkit.jxsdk.JXSDK;

import jp.jxdq.and.sglms.R;

/**
 * The notice shown before the login dialog; its OK opens the login dialog.
 */
public class JXNoticeDialog extends JXBaseDialog {
	protected DisplayMetrics screenSize;

	public JXNoticeDialog(Context context) {
		super(context, R.style.jxlogindialog);

		screenSize = JXBaseDialog.getDisplayMetrics(context);
		float dialog_w = (screenSize.heightPixels < screenSize.widthPixels) ? screenSize.heightPixels : screenSize.widthPixels;
		// Sizes are laid out for a 640 px short side and scaled. On a 1080x1920 screen the short
		// side is 1080 and scale is 1.6875, giving a 1080x648 box, a 421 px text area with a 50 px
		// top margin, and a 121 px button.
		float scale = dialog_w / 640.0f;

		RelativeLayout backgroundlayout = new RelativeLayout(context);
		// 0xffffff has a zero alpha byte, so the full-screen root is fully transparent.
		backgroundlayout.setBackgroundColor(0xffffff);
		LayoutParams params_bg = new RelativeLayout.LayoutParams(screenSize.widthPixels, screenSize.heightPixels);

		RelativeLayout mainlayout = new RelativeLayout(context);
		mainlayout.setBackgroundResource(R.drawable.sdk_main_bg);
		LayoutParams params = new RelativeLayout.LayoutParams((int) dialog_w, (int) (dialog_w / 5 * 3));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroundlayout.addView(mainlayout, params);

		TextView tv_notice = new TextView(context);
		tv_notice.setText("お知らせ\n\nログイン方法を選んでください");
		tv_notice.setTextSize(15);
		tv_notice.setTextColor(0xFFFBF6E8);
		tv_notice.setGravity(Gravity.CENTER);
		LayoutParams params_notice = new RelativeLayout.LayoutParams((int) dialog_w, (int) (250 * scale));
		params_notice.setMargins(0, (int) (30 * scale), 0, 0);
		mainlayout.addView(tv_notice, params_notice);

		Button btn_ok = new Button(context);
		btn_ok.setText("OK");
		btn_ok.setTextColor(0xFFAD8B64);
		btn_ok.setBackgroundResource(R.drawable.ok_btn_selector);
		LayoutParams params_ok = new RelativeLayout.LayoutParams((int) dialog_w, (int) (72 * scale));
		params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainlayout.addView(btn_ok, params_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismissed before JXSDK takes over, so this dialog is gone by the time
				// chooseOK_in_noticeUI runs.
				dismiss();
				JXSDK.instance().chooseOK_in_noticeUI();
			}
		});

		setContentView(backgroundlayout, params_bg);
		// Back cancels the dialog without calling chooseOK_in_noticeUI.
		setCancelable(true);
	}
}
