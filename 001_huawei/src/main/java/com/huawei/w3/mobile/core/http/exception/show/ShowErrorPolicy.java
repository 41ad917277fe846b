package com.huawei.w3.mobile.core.http.exception.show;

import android.content.Context;

/**
 * 显示错误信息策略
 *
 */  
public interface ShowErrorPolicy {

    /**
     * 返回默认的错误信息
     *
     * @return
     */
    String getDefaultErrorMsg();

    /**
     * 请用户重新修改密码
     *
     * @param errorMsg 服务器返回的错误信息
     */
    void handleError_1091(String errorMsg);

    /**
     * 综合统一认证计费异常，请先在终端侧登录电子邮件获取ST后再登录本应用
     *
     * @param errorMsg 服务器返回的错误信息
     */
    void handleError_1021(String errorMsg);


    /**
     * 请用户重新登录
     */
    void handleError_1000();

    /**
     * 自动登录失败
     */
    public void handleAutoLoginError();

    /**
     * 显示服务器错误信息,跳转到登录界面
     *
     * @param errorMsg 服务器错误信息
     */
    void handleError_1100(String errorMsg);
    
    /**
     * 请用户升级应该，强制升级
     **/
    void handleError_1003(String errorMsg);
    
    /**
     * 新设备的绑定申请
     * @param errorMsg
     */
    public void handleError_1006(String errorMsg);
    
    /**
     * 绑定已经过期,需要重新申请绑定
     **/
    public void handleError_1014(String errorMsg);

    /**
     * 未强制登出，设备未实现换绑流程
     */
    void handleError_1016(String errorMsg);


    /**
     * 绑定已经过期,需要重新申请绑定
     **/
    public void handleError_1015(String errorMsg);
    /**
     * 用户名或密码错误
     **/
    public void handleLoginUserOrPwdError(String errorMsg);

    /**
     * 其他的错误信息 只显示信息，不处理操作
     *
     * @param errorMsg
     */
    public void handleError(String errorMsg);

    /**
     * 服务器错误信息
     *
     * @param errorMsg
     */
    public void toastError(String errorMsg);

    /**
     * 跳转登录界面
     **/
    void openLogin(Context context);

    /**
     * 登录时的其他错误信息
     **/
    public void handleOtherLoginError(String errorMsg);


    /**
     * 检查Activity是否正在结束
     *
     * @param mContext
     * @return
     */
    public boolean checkActivityIsFinished(Context mContext);
}
