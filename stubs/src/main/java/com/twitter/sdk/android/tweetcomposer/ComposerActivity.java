/*
 * Part of the Twitter stand-in (see Twitter): the tweet composer screen. Its Builder makes the
 * intent that opens it, with the session's user, the image and the text.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    public static final String EXTRA_TEXT = "EXTRA_TEXT";

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("the composer needs a session");
            }
            return new Intent(context, ComposerActivity.class).putExtra(EXTRA_USER_ID, session.getUserId())
                    .putExtra(EXTRA_IMAGE_URI, image).putExtra(EXTRA_TEXT, text);
        }
    }
}
