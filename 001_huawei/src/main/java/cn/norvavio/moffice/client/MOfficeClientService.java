/*
 * A bound Android service whose lifecycle callbacks only log under the "svnapi" tag and then defer
 * to the base Service, except onStart, which only logs. Binding hands out a single binder built
 * from OfficeServiceClientImpl with this service passed in.
 */
package cn.norvavio.moffice.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MOfficeClientService  extends Service 
{
  protected static final String LOG_TAG = MOfficeClientService.class.getName();
  
  /**
   * Created once when the service instance is constructed, so every client that binds gets this
   * same binder object.
   */
  protected final OfficeServiceClient.Stub mBinder = new OfficeServiceClientImpl(this);
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    Log.d("svnapi","packager:com.huawei.svn.wps.client func: onStartCommand");
    return super.onStartCommand(intent, flags, startId);
  }
  
  @Override
  public void onStart(Intent intent, int startId){
	  Log.d("svnapi","packager:com.huawei.svn.wps.client func:onStart");
  }
  
  @Override
  public void onCreate()
  {
	Log.d("svnapi","packager:com.huawei.svn.wps.client func:onCreate");
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
	  Log.d("svnapi","packager:com.huawei.svn.wps.client func:onDestroy");
    super.onDestroy();
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
	  Log.d("svnapi","packager:com.huawei.svn.wps.client func:onBind");
    // The same mBinder is returned for every bind.
    return mBinder;
  }
  
  @Override
  public boolean onUnbind(Intent intent)
  {
	Log.d("svnapi","packager:com.huawei.svn.wps.client func:onUnbind");
    // Returns the base Service result, which decides whether onRebind is called for a later bind.
    return super.onUnbind(intent);
  }
}
