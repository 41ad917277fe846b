package cn.norvavio.moffice.client;

import android.os.RemoteException;
import android.util.Log;

/**
 * The binder WPS gets from MOfficeClientService: it hands out the client's authorization and its
 * file event listener, one of each per service.
 */
public class OfficeServiceClientImpl extends OfficeServiceClient.Stub
{
  protected MOfficeClientService service = null;
  private final OfficeAuthorizationImpl authorization;
  private final OfficeEventListenerImpl eventListener;
  
  public OfficeServiceClientImpl(MOfficeClientService s)
  {
    Log.d("svnapi","package:com.huawei.svn.wps.client func:OfficeServiceClientImpl");
    this.service = s;
    this.authorization = new OfficeAuthorizationImpl(s);
    this.eventListener = new OfficeEventListenerImpl(s);
  }
  
  public OfficeAuthorization getAuthorization()
    throws RemoteException
  {
    Log.d("svnapi","package:com.huawei.svn.wps.client getAuthorization");
    return this.authorization;
  }
  
  public OfficeEventListener getEventListener()
    throws RemoteException
  {
    Log.d("svnapi","package:com.huawei.svn.wps.client getEventListener");
    return this.eventListener;
  }
}
