/*
 * Part of the Facebook stand-in (see com.facebook.AccessToken): logInWithReadPermissions starts the
 * sign-in screen for result with REQUEST_CODE. A result that holds EXTRA_USER_ID becomes the current
 * AccessToken and goes to onSuccess; a cancelled one goes to onCancel; anything else to onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int REQUEST_CODE = 7001;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";
    private static final String APPLICATION_ID = "stand-in";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager instance = new LoginManager();

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private Set<String> requestedPermissions = Collections.emptySet();

    public static LoginManager getInstance() {
        return instance;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (resultCode == Activity.RESULT_OK && userId != null) {
                    Date now = new Date();
                    // The application id and the 60-day expiry are fixed here, unlike the Facebook
                    // SDK, which takes both from its configuration and the login response.
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), APPLICATION_ID, userId,
                            requestedPermissions, Collections.<String>emptySet(), AccessTokenSource.WEB_VIEW,
                            new Date(now.getTime() + TOKEN_LIFETIME_MS), now);
                    AccessToken.setCurrentAccessToken(token);
                    // Granted permissions are always exactly the requested ones and declined ones
                    // are always empty, unlike the Facebook SDK, which reports what the user
                    // actually granted and declined.
                    callback.onSuccess(new LoginResult(token, requestedPermissions, Collections.<String>emptySet()));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook login failed, result " + resultCode));
                }
                return true;
            }
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.unregisterCallback(REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new HashSet<>(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
    }
}
