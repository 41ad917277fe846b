/*
 * Unbound service (onBind returns null) that starts the native agent on its first successful start
 * request. It guards the start with its own static flag.
 */
package com.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.utility.BasicInfo;
import com.utility.NativeInterface;

public class LogEvent extends Service {

    private static boolean isRuning = false;
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		try {
			Log.i("acc","service start!");
			// Exceptions are printed and swallowed, leaving the flag false so the next start
			// request retries.
			if(!isRuning){
				BasicInfo basicInfo = new BasicInfo();
				basicInfo.setBasicInfo(this);
				NativeInterface.startAcc(basicInfo);
				isRuning = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
