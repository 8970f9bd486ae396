package com.talrivel.accountkit.utils;

public interface PermissionUtilListener {
    /**
     * state is the grant result, isShowAgain whether the request may be shown again.
     */
    void onRequestPermissionsResult(int code, String requestStr, int state, boolean isShowAgain);
}
