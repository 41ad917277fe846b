/*
 * Broadcasts one tab's red-point state, meaning its index, class name, count and visibility, so
 * that components listening for the hit action can update that tab.
 */
package com.huawei.w3.mobile.core.autotab;

import android.content.Context;
import android.content.Intent;

public class AutoTabUtils {
  public static final String ACTION_AUTO_TAB_MESSAGE_HIT = "com.huawei.w3.mobile.core.autotab.hit";

  /**
   * autoTab must be non-null, and receivers must read the same extra keys, including the spelling
   * "visiable".
   */
  public static void sendRedPointHit(Context context, AutoTabInfo autoTab) {
    Intent intent = new Intent(ACTION_AUTO_TAB_MESSAGE_HIT);
    intent.putExtra("index", autoTab.getIndex());
    intent.putExtra("className", autoTab.getClassName());
    intent.putExtra("count", autoTab.getCount());
    intent.putExtra("visiable", autoTab.isVisiable());
    context.sendBroadcast(intent);
  }
}
