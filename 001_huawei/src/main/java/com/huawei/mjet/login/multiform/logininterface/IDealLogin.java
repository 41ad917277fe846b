package com.huawei.mjet.login.multiform.logininterface;

import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;

/**
 * 登录结果处理接口（MJet）：登录管理器按登录结果回调
 */
public interface IDealLogin {

    /** 设置本次登录的设置 */
    void setLoginSetting(MPLoginSetting loginSetting);

    /** 设置登录结果 */
    void setLoginResult(MPLoginResult loginResult);

    /** 登录成功 */
    void loginSuccess(MPLoginResult loginResult);

    /** 登录成功后保存用户名和密码 */
    void saveUserAndPassword(MPLoginResult loginResult);

    /** 登录成功后保存登录设置 */
    void saveLoginSetting(MPLoginSetting loginSetting);

    /** 密码过期 */
    void passwordExpired(MPLoginResult loginResult);

    /** 需要升级客户端 */
    void upgradeClient(MPLoginResult loginResult);

    /** 用户名或密码错误 */
    void dealNameOrPasswordError(MPLoginErrorInfo errorInfo);

    /** 其他登录错误 */
    void dealOtherError(MPLoginResult loginResult);

    /** 设备绑定更换成功 */
    void binderExchangeSuccess(MPBindDeviceInfo info);

    /** 设备绑定成功 */
    void bindDeviceSuccess(MPBindDeviceInfo info);

    /** 设备绑定失败 */
    void bindDeviceFailed(MPBindDeviceInfo info);
}
