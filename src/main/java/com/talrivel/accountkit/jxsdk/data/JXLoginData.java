/*
 * Holds one login record and stores it in the app's private SharedPreferences file "logindata":
 * saveData writes every field under fixed keys, and getLoginData reads the same keys back into a
 * new instance. Both methods must keep the file name and key strings identical, or a saved record
 * will not be found. When nothing has been saved, getLoginData returns id -100 and empty strings,
 * which check then rejects. getLoginType classifies the record by its third-party uid.
 */
package com.talrivel.accountkit.jxsdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrivel.accountkit.jxsdk.JXCallbackParams;

public class JXLoginData {
    private int id;
    private String jxuid;
    private String othersdkuid;
    private String mark;
    private int code;
    private String tagid;

    public JXLoginData(int id, String jxuid, String othersdkuid, String mark, int code, String tagid) {
        this.id = id;
        this.jxuid = jxuid;
        this.othersdkuid = othersdkuid;
        this.mark = mark;
        this.code = code;
        this.tagid = tagid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJxuid(String jxuid) {
        this.jxuid = jxuid;
    }

    public void setOthersdkuid(String othersdkuid) {
        this.othersdkuid = othersdkuid;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public int getId() {
        return id;
    }

    public String getJxuid() {
        return jxuid;
    }

    public String getOthersdkuid() {
        return othersdkuid;
    }

    public String getMark() {
        return mark;
    }

    public int getCode() {
        return code;
    }

    public String getTagid() {
        return tagid;
    }

    /**
     * Builds a one-line text form for logging; tagid is not part of it.
     */
    public String showString() {
        return "{JXLoginData id:" + id + " code:" + code + " jxuid:" + jxuid + " othersdkuid:" + othersdkuid + " mark:" + mark + "}";
    }

    /**
     * Only id and jxuid are validated; othersdkuid, mark, code and tagid may hold anything. For
     * example, a record read with no stored data has id -100 and jxuid "", so it fails on the
     * first condition.
     */
    public boolean check() {
        if (id < 0 || jxuid == null || jxuid.length() < 10) {
            return false;
        }

        return true;
    }

    // SDKTYPE_FACEBOOK: Facebook uid, 0: other third-party uid, SDKTYPE_GUEST: no usable
    // third-party uid
    public int getLoginType() {
        int loginType;
        // Null or fewer than 5 characters, including the "" default from getLoginData, counts as
        // no third-party uid; otherwise "fb_u" anywhere in the string selects SDKTYPE_FACEBOOK.
        if (othersdkuid != null && othersdkuid.length() >= 5) {
            if (othersdkuid.contains("fb_u")) {
                loginType = JXCallbackParams.SDKTYPE_FACEBOOK;
            } else {
                loginType = 0;
            }
        } else {
            loginType = JXCallbackParams.SDKTYPE_GUEST;
        }
        return loginType;
    }

    public void saveData(Context context) {
        // Must name the same "logindata" file that getLoginData reads.
        SharedPreferences pres = context.getSharedPreferences("logindata", Context.MODE_PRIVATE);
        SharedPreferences.Editor data_editor = pres.edit();
        data_editor.putInt("logindata_id", getId());
        data_editor.putString("logindata_jxuid", getJxuid());
        data_editor.putString("logindata_other", getOthersdkuid());
        data_editor.putString("logindata_mark", getMark());
        data_editor.putInt("logindata_code", getCode());
        data_editor.putString("logindata_tagid", getTagid());
        // commit writes synchronously before returning, so a getLoginData call made right
        // afterwards sees these values.
        data_editor.commit();
    }

    public static JXLoginData getLoginData(Context context) {
        SharedPreferences pres = context.getSharedPreferences("logindata", Context.MODE_PRIVATE);
        // Each missing key falls back to its default: -100 for the int fields and "" for the
        // strings.
        return new JXLoginData(
                pres.getInt("logindata_id", -100),
                pres.getString("logindata_jxuid", ""),
                pres.getString("logindata_other", ""),
                pres.getString("logindata_mark", ""),
                pres.getInt("logindata_code", -100),
                pres.getString("logindata_tagid", "")
        );
    }
}
