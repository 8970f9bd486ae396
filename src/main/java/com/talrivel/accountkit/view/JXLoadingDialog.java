/*
 * Shows a full-screen, cancelable dialog whose only content is a spinning progress bar centred on
 * a transparent layer. All views and sizes are built once in the constructor from the screen
 * metrics.
 */
package com.talrivel.accountkit.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import jp.jxdq.and.sglms.R;

public class JXLoadingDialog extends JXBaseDialog {
	Context context;

	// 全屏背景
	RelativeLayout backgroundlayout;
	protected DisplayMetrics screenSize;

	public JXLoadingDialog(Context context) {
		super(context, R.style.jxlogindialog);
		this.context = context;

		/*********************
		 * 背景图层
		 ************************/
		// 透明的背景
		backgroundlayout = new RelativeLayout(context);
		// The colour literal has a zero alpha byte, so this full-screen layer is fully transparent
		// and only the bar is drawn.
		backgroundlayout.setBackgroundColor(0xffffff);

		// 获取屏幕尺寸
		screenSize = JXBaseDialog.getDisplayMetrics(context);
		// 根据screens分辨率适配dialog的layout宽度和高度
		LayoutParams params_bg = new RelativeLayout.LayoutParams(
				screenSize.widthPixels, screenSize.heightPixels);
		params_bg.alignWithParent = true;
		params_bg.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The bar is square and a quarter of the screen height on each side: on a 1920-pixel-high
		// screen that is 480 by 480.
		int bar_h =  screenSize.heightPixels / 4;
		int bar_w = bar_h;

		// 加载进度条
		ProgressBar bar = new ProgressBar(context);
		bar.setBackgroundColor(0xffffff);
		LayoutParams params_bar = new RelativeLayout.LayoutParams(bar_w,
				bar_h);
		params_bar.alignWithParent = true;
		params_bar.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroundlayout.addView(bar, params_bar);

		setContentView(backgroundlayout, params_bg);
		setCancelable(true);
	}

}
