package com.talrivel.tools.sharelib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talrivel.accountkit.data.JXShareArg;

public class JXShare {
    /**
     * Where the arg has no image, fills it with a screenshot of the activity's window.
     */
    public static JXShareArg getFinalJXShareArg(Activity activity, JXShareArg shareArg) {
        if (shareArg.image == null) {
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            shareArg.image = bitmap;
        }
        return shareArg;
    }
}
