/*
 * Sends a broadcast with action IS_SHOW_SYSTEM_BAR and a boolean extra under is_show_system_bar:
 * false asks for the system toolbar to be hidden, true for it to be shown. Any exception from
 * sending is swallowed, so callers get no sign of failure.
 */
package com.alsalin.cs;

import android.content.Context;
import android.content.Intent;

/**
 * @hide
 */
public class ToolBarUtils {

	// 是否显示系统ToolBar action
	private static final String IS_SHOW_SYSTEM_BAR = "com_huawei_is_show";

	// 是否显示系统ToolBar Key
	private static final String is_show_system_bar = "isShowSystemBar";

	/**
	 * @hide
	 */
	public static final void hidden(Context context) {
		final Intent intent = new Intent(IS_SHOW_SYSTEM_BAR);
		intent.putExtra(is_show_system_bar, false);
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * @hide
	 */
	public static final void show(Context context) {
		final Intent intent = new Intent(IS_SHOW_SYSTEM_BAR);
		intent.putExtra(is_show_system_bar, true);
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

}
