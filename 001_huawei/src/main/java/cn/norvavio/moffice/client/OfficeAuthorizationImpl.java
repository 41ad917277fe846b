/*
 * Binder implementation of the authorization call: getAuthorization writes a fixed code string
 * into the caller's array and always reports 0.
 */
package cn.norvavio.moffice.client;

import android.os.RemoteException;
import android.util.Log;

public class OfficeAuthorizationImpl extends OfficeAuthorization.Stub
{
  protected MOfficeClientService service = null;
  
  public OfficeAuthorizationImpl(MOfficeClientService s)
  {
    Log.d("svnapi","package:com.huawei.svn.wps.client func:OfficeAuthorizationImpl");
    this.service = s;
  }
  
  public int getAuthorization(String[] auth_code)
    throws RemoteException
  {
	  Log.d("svnapi","package:com.huawei.svn.wps.client getAuthorization");
    // The caller must pass an array of at least one element; an empty array throws
    // ArrayIndexOutOfBoundsException here.
    auth_code[0] = "AUTH_CODE_PLACEHOLDER";
    return 0;
  }
}
