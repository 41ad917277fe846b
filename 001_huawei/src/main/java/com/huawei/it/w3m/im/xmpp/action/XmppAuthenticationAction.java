/*
 * Public singleton entry point for authentication. It exposes the base class's login, status and
 * auto-login methods and adds logout, which ends the XMPP session and then stops
 * IMConnectionService.
 */
package com.huawei.it.w3m.im.xmpp.action;

import android.content.Context;
import android.content.Intent;

import com.huawei.it.w3m.im.xmpp.android.service.IMConnectionService;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppException;
import com.huawei.it.w3m.im.xmpp.entity.XmppStatus;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

public class XmppAuthenticationAction extends XmppAction
{
    
    /**
     * Created eagerly when the class loads; getInstance returns this same object.
     */
    public static XmppAuthenticationAction INSTANCE = new XmppAuthenticationAction();
    
    public static XmppAuthenticationAction getInstance()
    {
        return INSTANCE;
    }
    
    private XmppAuthenticationAction()
    {
        
    }
    
    public boolean isAuthenticated()
    {
        return authentication.isAuthenticated();
    }
    
    public XmppStatus getXmppStatus()
    {
        return super.getXmppStatus();
    }
    
    public void login(String account, String password) throws XmppException
    {
        super.login(account, password);
    }
    
    /**
     * Same as autoLoginWithAccountAndPassword: both run the MDM-based auto-login.
     */
    public void autoLogin() throws XmppException
    {
        super.autoLoginWithAccountAndPassword();
    }
    
    @Override
    public void autoLoginWithAccountAndPassword() throws XmppException
    {
        super.autoLoginWithAccountAndPassword();
    }
    
    @Override
    public void autoLoginWithSsoCookie() throws XmppException
    {
        super.autoLoginWithSsoCookie();
    }
    
    /**
     * A failure in authentication.logout is only logged. The service is therefore stopped in every
     * case, undoing the start done in login.
     */
    public void logout()
    {
        try
        {
            authentication.logout(); // 退出登录
        }
        catch (Exception e)
        {
            LogTools.e(getClass().getSimpleName(), e);
        }
        
        Context context= Commons.getApplicationContext();
      Intent intent = new Intent(context, IMConnectionService.class); 
      Commons.getApplicationContext().stopService(intent);

    }
    
}
