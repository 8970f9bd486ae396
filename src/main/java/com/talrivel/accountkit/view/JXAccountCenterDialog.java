/*
 * Builds an account center dialog with two panels stacked in one full-screen layout. The main
 * panel has Google and Twitter bind buttons and a button that opens the second panel, where the
 * user sets a password for the transfer ID. showYinji and closeYinji swap which panel is visible,
 * so only one shows at a time. The ID is kept in the static tagid, which setTagid updates along
 * with the panel's label. The confirm button validates both password fields, salts and MD5-hashes
 * the first one, and posts it with tagid on a background HttpsPostThread. A Handler then saves the
 * login data, copies the ID to the clipboard and dismisses the dialog, or shows an alert on
 * failure.
 */
package com.talrivel.accountkit.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class JXAccountCenterDialog extends JXBaseDialog implements JXViewInterface
{
    private static String TAG = "JXAccountCenterDialog";
    /**
     * Static, so every instance shares one value. If it is still null when a label is built,
     * string concatenation shows the text "null".
     */
    public static String tagid;
    /**
     * Holds the hashed password, and is set only after the server answers with code 0.
     */
    public String tag_password;
    /**
     * True while a password request is in flight. The Handler clears it on every outcome, so a
     * later tap can retry.
     */
    boolean isBinding = false;
    protected DisplayMetrics screenSize;
    float dialog_w;
    float dialog_h;
    RelativeLayout backgroundlayout;
    RelativeLayout mainlayout;
    RelativeLayout yinjilayout;
    
    public JXAccountCenterDialog(Context context)
    {
        super(context, R.style.jxlogindialog);
        
        screenSize = JXBaseDialog.getDisplayMetrics(context);
        
        // Uses the shorter screen side, so the dialog fits in either orientation; on a 1080x1920
        // screen dialog_w is 1080.
        dialog_w = (screenSize.heightPixels < screenSize.widthPixels)? screenSize.heightPixels : screenSize.widthPixels;
        // Layout sizes below are given in units of a 640-wide design and multiplied by scale;
        // 1080/640 gives 1.6875.
        float scale = (dialog_w / 640.0F);
        // Panel height is 3/5 of the width: 384 units, or 648 px at scale 1.6875.
        dialog_h = (dialog_w / 5.0F * 3.0F);
        // An extra 72 units (121.5 px at 1.6875) make room for the Twitter row, so main_h is 456
        // units (769 px after the int cast).
        float delta_h = 72.0F * scale;
        float main_h = dialog_h + delta_h;
        
        backgroundlayout = new RelativeLayout(context);
        // The alpha byte of 0xffffff is zero, so the full-screen backdrop is transparent.
        backgroundlayout.setBackgroundColor(0xffffff);
        // The backdrop covers the whole screen, and both panels are centered inside it.
        RelativeLayout.LayoutParams params_bg = new RelativeLayout.LayoutParams(screenSize.widthPixels, screenSize.heightPixels);
        params_bg.alignWithParent = true;
        params_bg.addRule(RelativeLayout.CENTER_IN_PARENT);

        mainlayout = new RelativeLayout(context);
        mainlayout.setBackgroundResource(R.drawable.sdk_main_bg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)dialog_w, (int)main_h);
        params.alignWithParent = true;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundlayout.addView(mainlayout, params);
        
        //Title
        ImageView imageView_title1 = new ImageView(context);
        Bitmap bitmap_title1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_title4);
        imageView_title1.setImageBitmap(bitmap_title1);
        RelativeLayout.LayoutParams params_title1 = new RelativeLayout.LayoutParams((int)(273.0F * scale), (int)(25.0F * scale));
        params_title1.setMargins(0, (int)(30.0F * scale), 0, 0);
        params_title1.alignWithParent = true;
        params_title1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainlayout.addView(imageView_title1, params_title1);
 
        Button btn_google = new Button(context);
        btn_google.setBackgroundResource(R.drawable.google_btn_selector);
        // Each bind button spans the full dialog width and is 70 units tall, with Google placed 84
        // units from the top.
        RelativeLayout.LayoutParams params_gg = new RelativeLayout.LayoutParams((int)dialog_w, (int)(70f * scale));
        params_gg.alignWithParent = true;
        params_gg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_gg.setMargins(0, (int)(84f * scale), 0, 0);
        mainlayout.addView(btn_google,params_gg);
        btn_google.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                JXAccountCenterDialog.this.googleBind();
            }
        });
        
        Button btn_twitter = new Button(context);
        btn_twitter.setBackgroundResource(R.drawable.twitter_btn_selector);
        RelativeLayout.LayoutParams params_tt = new RelativeLayout.LayoutParams((int)dialog_w, (int)(70f * scale));
        params_tt.alignWithParent = true;
        params_tt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Offset by delta_h, the Twitter button starts at 156 units, directly below the 70-unit
        // Google button with a 2-unit gap.
        params_tt.setMargins(0, (int)(84f * scale+delta_h), 0, 0);
        mainlayout.addView(btn_twitter,params_tt);
        btn_twitter.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                JXAccountCenterDialog.this.twitterBind();
            }
        });
        
        Button btn_yinji = new Button(context);
        btn_yinji.setBackgroundResource(R.drawable.yinji_btn_selector);
        RelativeLayout.LayoutParams params_yj = new RelativeLayout.LayoutParams((int)dialog_w, (int)(70f * scale));
        params_yj.alignWithParent = true;
        params_yj.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 156 units plus delta_h puts this button at 228 units, again 72 units below the previous
        // one.
        params_yj.setMargins(0, (int)(156f * scale+delta_h), 0, 0);
        mainlayout.addView(btn_yinji,params_yj);
        btn_yinji.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                JXAccountCenterDialog.this.showYinji();
            }
        });
        
        ImageView imageView_neirong6 = new ImageView(context);
        Bitmap bitmap_neirong6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_neirong6);
        imageView_neirong6.setImageBitmap(bitmap_neirong6);
        RelativeLayout.LayoutParams params_neirong6 = new RelativeLayout.LayoutParams((int)(577.0F * scale), (int)(95.0F * scale));
        // The text image starts at 320 units and ends at 415, which is inside the 456-unit main
        // panel.
        params_neirong6.setMargins(0, (int)(248.0F * scale+delta_h), 0, 0);
        params_neirong6.alignWithParent = true;
        params_neirong6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainlayout.addView(imageView_neirong6, params_neirong6);
        
        //关闭按钮
        Button btn_close = new Button(context);
        btn_close.setBackgroundResource(R.drawable.close_btn_selector);
        RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams((int)(60.0F * scale), (int)(60.0F * scale));
        params_close.alignWithParent = true;
        // A 60-unit square pinned to the panel's top-right corner.
        params_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_close.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params_close.setMargins(0, 0, 0, 0);
        mainlayout.addView(btn_close, params_close);
        btn_close.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	JXAccountCenterDialog.this.close();
            }
        });
        
        yinjilayout = new RelativeLayout(context);
        yinjilayout.setBackgroundResource(R.drawable.sdk_main_bg);
        // The password panel is 408 units tall (384 + 24), or 688 px at scale 1.6875.
        RelativeLayout.LayoutParams params_yinji = new RelativeLayout.LayoutParams((int)dialog_w, (int)dialog_h + (int)(24.0F * scale));
        params_yinji.alignWithParent = true;
        params_yinji.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added after mainlayout at the same centered spot, so it lies on top; closeYinji at the
        // end of the constructor hides it.
        backgroundlayout.addView(yinjilayout, params_yinji);
        
        //Title
        ImageView imageView_title3 = new ImageView(context);
        Bitmap bitmap_title3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_title3);
        imageView_title3.setImageBitmap(bitmap_title3);
        RelativeLayout.LayoutParams params_title3 = new RelativeLayout.LayoutParams((int)(147.0F * scale), (int)(24.0F * scale));
        params_title3.setMargins(0, (int)(30.0F * scale), 0, 0);
        params_title3.alignWithParent = true;
        params_title3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        yinjilayout.addView(imageView_title3, params_title3);
        
        //引き継ぎID:
        RelativeLayout yinji_id_layout = new RelativeLayout(context);
        yinji_id_layout.setBackgroundColor(0xFFDAD4C3);
        // The ID, first-password and second-password rows sit at 58, 130 and 202 units. Each row
        // is 70 units tall, which leaves a 2-unit gap on a 72-unit pitch.
        RelativeLayout.LayoutParams params_yinji_id_layout = new RelativeLayout.LayoutParams((int) (640.0F * scale), (int) (70.0F * scale));
        params_yinji_id_layout.alignWithParent = true;
        params_yinji_id_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_yinji_id_layout.setMargins(0, (int) (58.0F * scale), 0, 0);
        yinjilayout.addView(yinji_id_layout, params_yinji_id_layout);
        
        tv_yinji_id = new TextView(context);
        // Reads tagid as it is at construction time; showYinji and setTagid refresh this text
        // later.
        tv_yinji_id.setText("引き継ぎID:" + tagid);
        tv_yinji_id.setTextSize(15f);
        tv_yinji_id.setGravity(Gravity.CENTER_VERTICAL);
        tv_yinji_id.setTextColor(0xffffffff);
        RelativeLayout.LayoutParams params_tv_yinji_id = new RelativeLayout.LayoutParams((int)(482.0F * scale), (int) (70.0F * scale));
        params_tv_yinji_id.alignWithParent = true;
        params_tv_yinji_id.addRule(RelativeLayout.CENTER_VERTICAL);
        // The label starts 71 units from the left and is 482 units wide, so it ends just before
        // the 170-unit copy button on the right.
        params_tv_yinji_id.setMargins((int)(71.0F * scale), 0, 0, 0);
        yinji_id_layout.addView(tv_yinji_id, params_tv_yinji_id);
        
        //引き継ぎID
        Button btn_copy = new Button(context);
        btn_copy.setBackgroundResource(R.drawable.copy_btn_selector);
        RelativeLayout.LayoutParams params_copy = new RelativeLayout.LayoutParams((int)(170.0F * scale), (int)(70.0F * scale));
        params_copy.alignWithParent = true;
        params_copy.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_copy.addRule(RelativeLayout.CENTER_VERTICAL);
        params_copy.setMargins(0, 0, 0, 0);
        yinji_id_layout.addView(btn_copy, params_copy);
        btn_copy.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	JXAccountCenterDialog.this.copyYinjiID();
            }
        });
        
        //パスワードを入力
        RelativeLayout yinji_password_layout1 = new RelativeLayout(context);
        yinji_password_layout1.setBackgroundColor(0xFFDAD4C3);
        RelativeLayout.LayoutParams params_yinji_password1 = new RelativeLayout.LayoutParams((int) (640.0F * scale), (int) (70.0F * scale));
        params_yinji_password1.alignWithParent = true;
        params_yinji_password1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_yinji_password1.setMargins(0, (int) (130.0F * scale), 0, 0);
        yinjilayout.addView(yinji_password_layout1, params_yinji_password1);
        et_password0 = new EditText(context);
        et_password0.setHint("パスワードを入力（半角英数6~12文字）");
        et_password0.setHintTextColor(0xFFFBF4E4);
        et_password0.setTextSize(13);
        // setMaxEms only limits the field's width in ems. The 6 to 12 character length is enforced
        // by the regex in setYinjiPassword.
        et_password0.setMaxEms(12);
        et_password0.setCursorVisible(false);
        et_password0.setSingleLine(true);
        et_password0.setTextColor(0xFFFBF6E8);
        // The password variation masks the typed characters.
        et_password0.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password0.setGravity(Gravity.CENTER_VERTICAL);
        // A transparent field background lets the row's beige color show through.
        et_password0.setBackgroundColor(0);
        RelativeLayout.LayoutParams params_et_password0 = new RelativeLayout.LayoutParams((int) (500.0F * scale), (int) (70.0F * scale));
        params_et_password0.alignWithParent = true;
        params_et_password0.addRule(RelativeLayout.CENTER_IN_PARENT);
        yinji_password_layout1.addView(et_password0, params_et_password0);
        
        //パスワードを再入力
        RelativeLayout yinji_password_layout2 = new RelativeLayout(context);
        yinji_password_layout2.setBackgroundColor(0xFFDAD4C3);
        RelativeLayout.LayoutParams params_yinji_password2 = new RelativeLayout.LayoutParams((int) (640.0F * scale), (int) (70.0F * scale));
        params_yinji_password2.alignWithParent = true;
        params_yinji_password2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params_yinji_password2.setMargins(0, (int) (202.0F * scale), 0, 0);
        yinjilayout.addView(yinji_password_layout2, params_yinji_password2);
        et_password = new EditText(context);
        et_password.setHint("パスワードを再入力");
        et_password.setHintTextColor(0xFFFBF4E4);
        et_password.setTextSize(13);
        et_password.setMaxEms(12);
        et_password.setCursorVisible(false);
        et_password.setSingleLine(true);
        et_password.setTextColor(0xFFFBF6E8);
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_password.setGravity(Gravity.CENTER_VERTICAL);
        et_password.setBackgroundColor(0);
        RelativeLayout.LayoutParams params_et_password = new RelativeLayout.LayoutParams((int) (500.0F * scale), (int) (70.0F * scale));
        params_et_password.alignWithParent = true;
        params_et_password.addRule(RelativeLayout.CENTER_IN_PARENT);
        yinji_password_layout2.addView(et_password, params_et_password);
        
        ImageView imageView_neirong7 = new ImageView(context);
        Bitmap bitmap_neirong7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zi_neirong7);
        imageView_neirong7.setImageBitmap(bitmap_neirong7);
        RelativeLayout.LayoutParams params_neirong7 = new RelativeLayout.LayoutParams((int)(578.0F * scale), (int)(45.0F * scale));
        // The note image covers 284 to 329 units, which stays above the 72-unit button bar that
        // begins at 336 units.
        params_neirong7.setMargins(0, (int)(284.0F * scale), 0, 0);
        params_neirong7.alignWithParent = true;
        params_neirong7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        yinjilayout.addView(imageView_neirong7, params_neirong7);
        
        //キャンセル
        Button btn_cancel = new Button(context);
        btn_cancel.setText("キャンセル");
        btn_cancel.setTextColor(0xFFAD8B64);
        btn_cancel.setBackgroundResource(R.drawable.cancel_btn_selector);
        // Each bottom button is half of the width minus 2 px, leaving a 2 px gap between them; at
        // 1080 px each one is 539 px wide.
        RelativeLayout.LayoutParams params_cancel = new RelativeLayout.LayoutParams((int)((dialog_w-2f)/2), (int) (72.0F * scale));
        params_cancel.alignWithParent = true;
        params_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_cancel.setMargins(0, 0, 0, 0);
        yinjilayout.addView(btn_cancel, params_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	JXAccountCenterDialog.this.closeYinji();
            }
        });
        
        //設定する
        Button btn_ok = new Button(context);
        btn_ok.setText("設定する");
        btn_ok.setTextColor(0xFFAD8B64);
        btn_ok.setBackgroundResource(R.drawable.ok_btn_selector);
        RelativeLayout.LayoutParams params_ok = new RelativeLayout.LayoutParams((int)((dialog_w-2f)/2), (int) (72.0F * scale));
        params_ok.alignWithParent = true;
        params_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_ok.setMargins(0, 0, 0, 0);
        yinjilayout.addView(btn_ok, params_ok);
        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	JXAccountCenterDialog.this.setYinjiPassword();
            }
        });
        
        // Sets the starting state to the main panel visible and the password panel hidden, before
        // the content is attached.
        closeYinji();
        setContentView(backgroundlayout, params_bg);
        // The back key dismisses the dialog.
        setCancelable(true);
    }

    /**
     * Assigned in the constructor, so setTagid's null check only matters if the constructor has
     * not run yet.
     */
    public TextView tv_yinji_id;
    /**
     * Does nothing; layout sizes stay as computed in the constructor.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    
    
    /**
     * et_password0 is the first entry and et_password is the re-entry. Only the first one is
     * hashed and sent.
     */
    EditText et_password0;
    EditText et_password;
    public void setYinjiPassword()
    {
    	JXLog.e(TAG, "===setYinjiPassword");
    	if(et_password0 == null || et_password == null){
    		return;
    	}
    	
    	// Trimming drops leading and trailing spaces before any comparison, so "abc123 " and
    	// "abc123" count as equal.
    	String tagpassword0 = et_password0.getText().toString().trim();
    	String tagpassword1 = et_password.getText().toString().trim();
    	// The hash is computed before validation: MD5 of JXSDK.encryptionKey followed by the
    	// password, then uppercased.
    	String tagpassword = MD5Util.MD5(JXSDK.encryptionKey + tagpassword0).toUpperCase();
    	// Checks run in a fixed order: missing ID, empty field, mismatch, then format. The first
    	// one that fails shows its alert and stops.
    	if(tagid == null || tagid.equals("")){
    		JXSDK.instance().showAlert("引継ぎIDが入力されていません");
    		return;
    	}

    	if(tagpassword0 == null || tagpassword0.equals("") || tagpassword1 == null || tagpassword1.equals("")){
    		JXSDK.instance().showAlert("引継ぎパスワードが入力されていません");
    		return;
    	}
    	
    	if(!tagpassword0.equals(tagpassword1)){
    		JXSDK.instance().showAlert("引継ぎパスワードと再入力パスワードが一致しません");
    		return;
    	}
    	// Only 6 to 12 ASCII letters or digits pass; "abc123" passes, while "abc12" (too short)
    	// and "abc-123" (hyphen) fail.
    	if(!tagpassword0.matches("[A-Za-z0-9]{6,12}")){
    		JXSDK.instance().showAlert("引継ぎパスワードを英数6～12文字にしてください");
    		return;
    	}
    	// Sends the static tagid together with the hash, never the plain password.
    	requestForSetYinjiPassword(tagid,tagpassword);
    
    }
    
    public void requestForSetYinjiPassword(String tagid,String tagpassword)
    {
    	// While a request is pending, further calls do nothing and show nothing.
    	if(!isBinding)
    	{
    		this.isBinding = true;
    		JXLog.e(TAG, "===requestForSetYinjiPassword");
    		// Created without a Looper argument, so it runs on the calling thread's looper; a
    		// button click calls this on the UI thread, so the alerts and dismiss run there too.
    		Handler handler = new Handler()
    		{
    			public void handleMessage(Message msg)
    			{
    				super.handleMessage(msg);
    				NetThreadData threadData = (NetThreadData) msg.obj;
    				// resultObj is parsed as a String before msg.what is checked, so it is parsed
    				// on error paths as well.
    				JXLoginData loginData = JXSDK.getTicketFromHttpJsonResult((String) threadData.resultObj);
    				
    				// Cleared before any branch runs, so every outcome, including the early
    				// return, allows a new request.
    				JXAccountCenterDialog.this.isBinding = false;
    				
    				// A success message whose body cannot be parsed into login data is reported as
    				// a nonexistent or already-used ID.
    				if (loginData == null && msg.what == NetThread.SUCCESS)
    				{
    					JXSDK.instance().accountDelegate.onLoginFailed("");
    					JXSDK.instance().showAlert("引継ぎID存在しないか使用済みの引継ぎIDです");
    					return;
    				}
    				switch (msg.what)
    				{
    				case NetThread.SUCCESS: 
    					JXLog.e(JXAccountCenterDialog.TAG, "othersdkhandler 返回参数===" + threadData.resultObj);
    					// Only code 0 counts as success; every other code gets the same failure
    					// alert as an unparseable body.
    					if (loginData.getCode() == 0) {
    						// tagpassword here is the method parameter, which holds the hashed
    						// value.
    						JXAccountCenterDialog.this.tag_password = tagpassword;
    						JXAccountCenterDialog.this.setYinjiPasswordSuccess(loginData);
    					} else {
    						JXSDK.instance().accountDelegate.onLoginFailed("");
    						JXSDK.instance().showAlert("引継ぎID存在しないか使用済みの引継ぎIDです");
    					}
    					break;
    				case NetThread.ERROR: 
    					JXLog.e(JXAccountCenterDialog.TAG, "othersdkhandler 失败：" + threadData.resultObj);
    					// On a network error two alerts are requested one after the other: a
    					// network error, then a transfer failure.
    					JXSDK.instance().showAlert("ネットエラー");
    					JXSDK.instance().accountDelegate.onLoginFailed("");
						JXSDK.instance().showAlert("引継ぎ失敗しました");
    					break;
    				default: 
    					// Any other message code is logged with its value and reported as a
    					// network error.
    					JXLog.e(JXAccountCenterDialog.TAG, "othersdkhandler 异常代码：" + msg.what + "  result：" + threadData.resultObj);
    					
    					JXSDK.instance().accountDelegate.onLoginFailed("");
    					JXSDK.instance().showAlert("ネットエラー");
    				}
    			}
    		};
    		String url = JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC;
    		NetThreadData threadData = new NetThreadData();
    		List<NameValuePair> paramslist = new ArrayList<>();
    
    		// These fields form the POST body for the settagpassword action.
    		paramslist.add(new BasicNameValuePair("action", "settagpassword"));
    		paramslist.add(new BasicNameValuePair("platform", "android"));
    		paramslist.add(new BasicNameValuePair("source", "android_jp"));
    		paramslist.add(new BasicNameValuePair("tagid", tagid));
    		paramslist.add(new BasicNameValuePair("tagpassword", tagpassword));
    		// The list returned by addPostTicketSign replaces the local one, and that returned
    		// list is what gets posted.
    		paramslist = JXSDK.addPostTicketSign(paramslist);
    		// The thread delivers its result to the handler above as a Message, with threadData as
    		// msg.obj.
    		Thread thread = new HttpsPostThread(handler, url, paramslist, threadData);
    		thread.start();
    	}
    }
    
    public void setYinjiPasswordSuccess(JXLoginData loginData)
    {        
    	// Stores the returned login data before the clipboard copy and the dialog close.
    	JXSDK.instance().saveLoginData(loginData);
        ClipboardManager mClipboardManager = (ClipboardManager)JXSDK.instance().ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    	// Concatenating with an empty string turns a null tagid into the text "null" instead of
    	// passing null.
    	ClipData mClipData = ClipData.newPlainText("Label", tagid+"");
    	mClipboardManager.setPrimaryClip(mClipData);
        // Logs an analytics event with no extra values.
        AppsFlyerLib.getInstance().trackEvent(JXSDK.instance().ctx, "yinji_setpassword_success", null);
        JXSDK.instance().showAlert("引継ぎIDとパスワードは必ずメモをして大切に保管してください。データをクリップボードにコピーしました");
        
        // Dismisses the whole dialog, so the user is not returned to the main panel.
        close();
    }
    
    /**
     * Copies the ID just as the success path does and logs a separate event, but shows no alert.
     */
    public void copyYinjiID()
    {
    	ClipboardManager mClipboardManager = (ClipboardManager)JXSDK.instance().ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    	ClipData mClipData = ClipData.newPlainText("Label", tagid+"");
    	mClipboardManager.setPrimaryClip(mClipData);
        AppsFlyerLib.getInstance().trackEvent(JXSDK.instance().ctx, "yinji_copyyinji_id", null);
    }
    
    
    /**
     * Updates the shared static ID, and refreshes the label if it has been built.
     */
    public void setTagid(String ta){
    	tagid = ta;
    	if(tv_yinji_id!=null){
    		tv_yinji_id.setText("引き継ぎID:" + tagid);
    	}
    }
    
    /**
     * Refreshes the label first, since tagid may have changed after construction.
     */
    public void showYinji()
    {
    	tv_yinji_id.setText("引き継ぎID:" + tagid);
    	yinjilayout.setVisibility(View.VISIBLE);
    	mainlayout.setVisibility(View.GONE);
    }
    
    public void closeYinji() {
    	yinjilayout.setVisibility(View.GONE);
    	mainlayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hands the bind off to JXSDK; the dialog stays open.
	 */
	public void twitterBind() {
    	JXSDK.instance().doGuestBind_Twitter();
	}

	public void googleBind() {
		JXSDK.instance().doGuestBind_Google();
	}

	public void close() {
		dismiss();
	}
}
