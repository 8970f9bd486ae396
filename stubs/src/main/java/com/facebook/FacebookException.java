/*
 * Part of the Facebook stand-in (see AccessToken): a failed login.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
