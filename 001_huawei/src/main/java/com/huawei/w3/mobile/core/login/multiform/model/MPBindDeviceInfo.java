/*
 * Mutable holder for device-binding state handed to the login callbacks: whether a bind exchange
 * took place, a contact string, and whether binding succeeded. Both flags start false and the
 * contact starts null until set.
 */
package com.huawei.w3.mobile.core.login.multiform.model;

/**
 * Represent bind AM information in login result
 *
 */
public class MPBindDeviceInfo
{
    private boolean isBindExchange = false;

    private String contact;

    private boolean isBindSuccess = false;

    public void setBindExchange(boolean isBindExchange)
    {
        this.isBindExchange = isBindExchange;
    }

    public boolean isBindExchange()
    {
        return isBindExchange;
    }

    public void setContact(String contact)
    {
        this.contact = contact;
    }

    public String getContact()
    {
        return contact;
    }

    public void setBindSuccess(boolean isBindSuccess)
    {
        this.isBindSuccess = isBindSuccess;
    }

    public boolean isBindSuccess()
    {
        return isBindSuccess;
    }
}
