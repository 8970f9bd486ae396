/*
 * Base Dialog that passes a style resource to Dialog and gives subclasses a helper reading display
 * metrics from the application context.
 */
package com.talrivel.accountkit.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

public abstract class JXBaseDialog extends Dialog
{
  public JXBaseDialog(Context context, int styleid)
  {
    super(context, styleid);
  }
  
  protected static DisplayMetrics getDisplayMetrics(Context cx)
  {
    return cx.getApplicationContext().getResources().getDisplayMetrics();
  }
}
