/*
 * Stands in for another Instrumentation so that every activity launch passes through
 * getProxyIntent before it is forwarded. If an intent's component names a package other than
 * FelixManager.hostPackageName, that package is looked up as an OSGi bundle. When a bundle is
 * found, the intent becomes a single-task plugin intent or one aimed at PluginProxyActivity,
 * depending on the bundle's launch mode for the target class. The rewritten intents reach the
 * wrapped instrumentation by reflection, using a method name from PluginUtils.stringFromJNI and
 * the same parameter types as the overload that was called.
 */
package com.huawei.w3.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class W3Instrumentation extends Instrumentation
{
    /**
     * Receives every launch after conversion; when a bundle matched, it gets the proxy intent
     * instead of the original.
     */
    Instrumentation instrumentation;
    /**
     * Used for the stringFromJNI lookups, FelixManager.getInstance and the plugin intent
     * conversions.
     */
    Context         w3App;
    /**
     * Target class name for plugin launches whose launch mode is not 2.
     */
    public static final String PluginActivityClassName = PluginProxyActivity.class.getName();
    
    public W3Instrumentation(Context w3App, Instrumentation instrumentation)
    {
        this.w3App = w3App;
        this.instrumentation = instrumentation;
    }
    
    /**
     * Converts the intent, then calls the wrapped instrumentation's public method with this
     * six-argument Activity signature and returns its result.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
        Intent intent, int requestCode)
    {
        // Conversion runs before the try block, so an exception thrown here is not caught below
        // and reaches the caller.
        Intent proxyIntent = getProxyIntent(intent);
        
        ActivityResult activityResult = null;
        try
        {
            // The method name comes from PluginUtils.stringFromJNI with index 37. getMethod finds
            // public methods only. A runtime exception from the invoked method reaches the caller;
            // any other failure is printed and the caller gets null.
            Method execStartActivityMethod = instrumentation.getClass().getMethod(
                PluginUtils.stringFromJNI(this.w3App, 37), new Class[] {Context.class, IBinder.class,
                IBinder.class, Activity.class, Intent.class, int.class});
            activityResult = (ActivityResult)execStartActivityMethod.invoke(instrumentation, who,
                contextThread,
                token,
                target,
                proxyIntent,
                requestCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Rethrows the invoked method's own RuntimeException so callers see it as if the call
            // were direct; checked causes and lookup failures end with the null result.
            if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException)e.getCause();
            }
        }
        return activityResult;
    }
    
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
        Intent intent, int requestCode, Bundle options)
    {
        // Same flow as the overload above, with the options Bundle passed through and exceptions
        // handled the same way.
        Intent proxyIntent = getProxyIntent(intent);
        
        ActivityResult activityResult = null;
        try
        {
            Method execStartActivityMethod = instrumentation.getClass().getMethod(
                PluginUtils.stringFromJNI(this.w3App, 37), new Class[] {Context.class, IBinder.class,
                IBinder.class, Activity.class, Intent.class, int.class, Bundle.class});
            activityResult = (ActivityResult)execStartActivityMethod.invoke(instrumentation, who,
                contextThread,
                token,
                target,
                proxyIntent,
                requestCode,
                options);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException)e.getCause();
            }
        }
        return activityResult;
    }
    
    /**
     * Each intent is converted in order into a new array of the same length; the caller's array
     * slots are not replaced.
     */
    public void execStartActivities(Context who, IBinder contextThread, IBinder token, Activity target,
        Intent[] intents)
    {
        // A null intents array throws here, before any reflective lookup.
        int size = intents.length;
        Intent proxyIntents[] = new Intent[size];
        for (int i = 0; i < size; i++)
        {
            Intent intent = intents[i];
            proxyIntents[i] = getProxyIntent(intent);
        }
        
        try
        {
            // Looked up by the name from stringFromJNI index 38. A runtime exception from the
            // invoked method reaches the caller; other failures are only printed.
            Method execStartActivitiesMethod = instrumentation.getClass().getMethod(
                PluginUtils.stringFromJNI(this.w3App, 38), new Class[] {Context.class, IBinder.class,
                IBinder.class, Activity.class, Intent[].class});
            execStartActivitiesMethod.invoke(instrumentation, who, contextThread, token, target, proxyIntents);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException)e.getCause();
            }
        }
    }
    
    @Override
    public void execStartActivities(Context who, IBinder contextThread, IBinder token, Activity target,
        Intent[] intents, Bundle options)
    {
        // Same conversion and forwarding as the overload above, with options appended to both the
        // parameter types and the arguments.
        int size = intents.length;
        Intent proxyIntents[] = new Intent[size];
        for (int i = 0; i < size; i++)
        {
            Intent intent = intents[i];
            proxyIntents[i] = getProxyIntent(intent);
        }
        
        try
        {
            Method execStartActivitiesMethod = instrumentation.getClass().getMethod(
                PluginUtils.stringFromJNI(this.w3App, 38), new Class[] {Context.class, IBinder.class,
                IBinder.class, Activity.class, Intent[].class, Bundle.class});
            execStartActivitiesMethod.invoke(instrumentation, who, contextThread, token, target, proxyIntents,
                options);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException)e.getCause();
            }
        }
    }
    
    /**
     * Fragment-target variant: same conversion, lookup index and error handling; only the declared
     * type of target differs.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
        Intent intent, int requestCode)
    {
        Intent proxyIntent = getProxyIntent(intent);
        
        ActivityResult activityResult = null;
        try
        {
            Method execStartActivityMethod = instrumentation.getClass().getMethod(
                PluginUtils.stringFromJNI(this.w3App, 37), new Class[] {Context.class, IBinder.class,
                IBinder.class, Fragment.class, Intent.class, int.class});
            activityResult = (ActivityResult)execStartActivityMethod.invoke(instrumentation,
                who,
                contextThread,
                token,
                target,
                proxyIntent,
                requestCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException)e.getCause();
            }
        }
        return activityResult;
    }
    
    /**
     * Fragment-target variant that also passes the options Bundle.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
        Intent intent, int requestCode, Bundle options)
    {
        Intent proxyIntent = getProxyIntent(intent);
        
        ActivityResult activityResult = null;
        try
        {
            Method execStartActivityMethod = instrumentation.getClass().getMethod(
                PluginUtils.stringFromJNI(this.w3App, 37), new Class[] {Context.class, IBinder.class,
                IBinder.class, Fragment.class, Intent.class, int.class, Bundle.class});
            activityResult = (ActivityResult)execStartActivityMethod.invoke(instrumentation, who,
                contextThread,
                token,
                target,
                proxyIntent,
                requestCode,
                options);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException)e.getCause();
            }
        }
        return activityResult;
    }
    
    /**
     * Returns the original intent unless a bundle is found; e.g. an implicit intent or a
     * host-package component comes back as is.
     */
    private Intent getProxyIntent(Intent intent)
    {
        org.osgi.framework.Bundle bundle = null;
        // Implicit intents have no component and are never rewritten.
        ComponentName componentName = intent.getComponent();
        if(componentName != null)
        {
            String packageName = componentName.getPackageName();
            // Components in the host package are skipped without asking FelixManager.
            if(!packageName.equals(FelixManager.hostPackageName))
            {
                FelixManager felixManager = FelixManager.getInstance(this.w3App);
                // Null when no bundle is found for the package, which leaves the intent unchanged.
                bundle = felixManager.getFelix().getBundleByPackageName(packageName);
            }
        }

        Intent proxyIntent = intent;
        if (bundle != null)
        {
            ComponentName component = intent.getComponent();
            // launch mode 2 is single task
            if (bundle.getPluginBundle(w3App).getActivityLaunchMode(component.getClassName()) == 2)
            {
                // Single-task targets get their own conversion using w3App; every other launch
                // mode is redirected to PluginProxyActivity by class name.
                proxyIntent = PluginUtils.changeToSingleTaskPluginIntent(w3App, intent);
            }
            else
            {
                proxyIntent = PluginUtils.changeToPluginIntent(intent, PluginActivityClassName);
            }
        }
        
        return proxyIntent;
    }
}
