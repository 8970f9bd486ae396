package com.talrivel.accountkit.utils;

public interface PermissionUtilListener {
    /**
     * state is the grant result, isShowAgin whether the request may be shown again.
     */
    void onRequestPermissionsResult(int code, String equestStr, int state, boolean isShowAgin);
}
