/*
 * Hosts the account SDK the way a game activity would. onCreate instantiates an AccountCenterBase
 * subclass by reflection and passes it this activity and a main-looper handler. Lifecycle
 * callbacks and activity results go on to that center, permission results go to JXSDK's
 * PermissionUtil, and every message the SDK posts to the handler is printed before onSdkMessage
 * acts on it.
 */
package com.talrivel.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrivel.accountkit.AccountCenter;
import com.talrivel.accountkit.AccountCenterBase;
import com.talrivel.accountkit.data.JXShareArg;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.sharetools.JXTwitterShare;
import com.talrivel.accountkit.utils.PIGlobalTools;

/**
 * The game's activity, as far as the SDK sees it: it creates the AccountCenter that the acname
 * asset names, forwards its lifecycle and results, and acts on the SDK's handler messages.
 */
public class HostActivity extends Activity {
    AccountCenterBase accountCenter;
    /**
     * A callback-style handler on the main looper; it is passed to the AccountCenter constructor,
     * and since onSdkMessage always returns true, the Handler's own handleMessage never runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::onSdkMessage);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The class named there must be an AccountCenterBase with an (Activity, Handler)
            // constructor; any reflective failure becomes an IllegalStateException and the
            // activity fails to create.
            accountCenter = (AccountCenterBase) Class.forName(PIGlobalTools.getAccountCenterName(this))
                    .getConstructor(Activity.class, Handler.class).newInstance(this, handler);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Called only after construction succeeds, so the center's onCreate can rely on its
        // activity and handler.
        accountCenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        accountCenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        accountCenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        accountCenter.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        accountCenter.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        accountCenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers go to JXSDK's PermissionUtil, which passes them to its listener, not
        // to the AccountCenter.
        JXSDK.instance().getPermissionUtil().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean onSdkMessage(Message msg) {
        // Every message is printed, including ones with codes this switch ignores.
        System.out.println("[handler] " + msg.what + (msg.obj == null ? "" : " " + msg.obj));
        switch (msg.what) {
            case 1003:
                // 1003 starts a login with an empty argument; AccountCenterTest sees it posted
                // after unityInit and after accountswitch.
                accountCenter.login("");
                break;
            case 1001:
                JXSDK.instance().showLoginUI();
                break;
            case 1007:
                JXSDK.instance().showAccountCenterUI();
                break;
            // Assumes the reflectively created center is an AccountCenter; with any other subclass
            // this cast throws.
            case 1000:
                ((AccountCenter) accountCenter).showExitDialog();
                break;
            case 1010:
                // For 1010, msg.obj must be a JXShareArg; its image and title go to the Twitter
                // share.
                JXShareArg shareArg = (JXShareArg) msg.obj;
                JXTwitterShare.SafeShare(this, shareArg.image, shareArg.title);
                break;
            default:
                break;
        }
        return true;
    }
}
