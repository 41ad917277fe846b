/*
 * Static entry points into the native agent. startAccAgent fills a BasicInfo from the context and
 * starts the native side at most once per process. setUserLogin stores the user name in BasicInfo.
 * Both return false only when an exception is thrown.
 */
package com.base;

import android.content.Context;

import com.utility.BasicInfo;
import com.utility.NativeInterface;

import java.io.File;
import java.io.FileOutputStream;

public class AccAgentStub {
	
    /**
     * Separate from LogEvent's flag of the same name, so each class can start the native agent
     * once.
     */
    private static boolean isRuning = false;
    
    public static boolean startAccAgent(Context context){
    	try{
    		if(!isRuning){
    			BasicInfo basicInfo = new BasicInfo();
    			basicInfo.setBasicInfo(context);
    			NativeInterface.startAcc(basicInfo);
    			// Set only after startAcc returns, so if it throws, the flag stays false and a
    			// later call tries again.
    			isRuning = true;
    		}
    		return true;
    	}catch(Exception e){
    		;
    	}
    	return false;
    }
    
    public static boolean setUserLogin(String userName){
    	try{
    		BasicInfo.setUserName(userName);
    		return true;
    	}catch(Exception e){
    		;
    	}
    	return false;
    }
    
    public static void test(){
    	try{
    		File file = new File("/sdcard/test.ppt");
    		FileOutputStream fos = new FileOutputStream(file);
    		String content = "teststteettt";
    		fos.write(content.getBytes());
    		fos.close();
    		setUserLogin("test_user01");
    	}catch(Exception e){
    	}
    	
    }

}
