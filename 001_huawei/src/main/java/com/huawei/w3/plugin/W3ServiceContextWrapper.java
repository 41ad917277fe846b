/*
 * Makes isApplicationContext return false, so W3ContextWrapper.getClassLoader returns the plugin
 * module's loader once a module is set.
 */
package com.huawei.w3.plugin;

import android.content.Context;

public class W3ServiceContextWrapper extends W3ContextWrapper {

    public W3ServiceContextWrapper(Context baseContext,Context context) { 
        super(baseContext,context); 
    }
    
    @Override
    public boolean isApplicationContext() 
    {
        return false;
    }
}
