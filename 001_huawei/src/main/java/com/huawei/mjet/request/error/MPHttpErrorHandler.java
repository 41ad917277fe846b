/*
 * Turns a failed or error-bearing network response into user-facing handling such as dialogs,
 * toasts, opening the login screen, or starting an upgrade download. handleErrorInfo(MPHttpResult)
 * first checks the HTTP status: anything other than 200 or 204 goes to handleErrorCode, and
 * otherwise the JSON body is inspected for an error. Every detected error becomes a Message posted
 * to errorHandler, with `what` set to a server code (1000–1100) or to one of the small local type
 * constants. handleErrorMessage then dispatches each message to an overridable handleError_XXXX
 * method, so all UI work happens on the handler's thread. The static hasHttpError and
 * checkLoginError only classify a result and show nothing.
 */
package com.huawei.mjet.request.error;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.activity.MPWelcomeActivity;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.HttpError;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求异常处理基类，一般而言，错误码分为两种：http异常、平台异常
 */
public class MPHttpErrorHandler implements IHttpErrorHandler {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    /**
     * Serves both as the resource source and as the dialog host; createDialog casts it to
     * IDialogContext and checkActivityIsFinished casts to Activity.
     */
    private Context context;
    /*错误码类型*/
    protected static final int EINFO = 0;
    /**
     * These share the Message.what space with the server codes handled below, so they must stay
     * distinct from 1000, 1003, 1006 and the other dispatched codes.
     */
    protected static final int ECODE = 1;
    protected static final int POCODE = 7;
    protected static final int NODATA = 8;

    /**
     * errorHandler定义了发生异常的响应处理机制
     */
    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {

        // The handler is made with the no-argument constructor while fields are initialised, so it
        // binds to the Looper of the thread that constructs this object. Messages sent from any
        // thread are therefore handled on that thread, which lets network callbacks trigger
        // dialogs.
        @Override
        public void handleMessage(Message msg) {
            handleErrorMessage(msg);
        }
    };

    /**
     * 错误处理构造函数
     *
     * @param context 对话框的上下文
     */
    public MPHttpErrorHandler(Context context) {
        this.context = context;
    }

    /**
     * Codes that carry text expect msg.obj to be a String; 1000 and 1100 carry none. A `what` not
     * listed here is silently dropped.
     */
    protected void handleErrorMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                handleError_1000();
                break;
            case 1003:
                handleError_1003((String) msg.obj);
                break;
            case 1006:
                handleError_1006((String) msg.obj);
                break;
            case 1008:
                handleError_1008((String) msg.obj);
                break;
            case 1014:
                handleError_1014((String) msg.obj);
                break;
            case 1015:
                handleError_1015((String) msg.obj);
                break;
            case 1016:
                handleError_1016((String) msg.obj);
                break;
            case 1021:
                handleError_1021((String) msg.obj);
                break;
            case 1090:
                handleError_1090((String) msg.obj);
                break;
            case 1091:
                handleError_1091((String) msg.obj);
                break;
            case 1100:
                handleError_1100();
                break;
            case EINFO:
                handleError_EINFO((String) msg.obj);
                break;
            case ECODE:
                handleError_ECODE((String) msg.obj);
                break;
            case POCODE:
                handleError_POCODE((String) msg.obj);
                break;
            case NODATA:
                handleError_NODATA((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleErrorInfo(MPHttpResult result) {
        // Returns true when an error was recognised and a message was posted. A 500 goes to
        // handleErrorCode and returns true; a 200 with no JSON returns false; a 200 whose JSON the
        // other overload recognises returns true.
        boolean hasError = true;
        int code = result.getResponseCode();
        JSONObject json = result.getJSONResult();
        LogTools.p(LOG_TAG, "[Method:handleErrorInfo] --> code == " + code + "; result == " + result.getResult());
        if ((code != 200) && (code != 204)) {
            handleErrorCode(code, result.getResult().toString());
        } else if (json == null || !handleErrorInfo(json)) {
            hasError = false;
        }
        return hasError;
    }

    @Override
    @Deprecated
    public boolean handleErrorInfo(JSONObject json) {
        // Recognises two shapes only: an object whose sole key is "errorInfo" with text of at
        // least six characters, or a non-null "message" together with "permission". Any other
        // shape, or a JSONException, returns false and posts nothing.
        boolean bSucc = true;
        try {
            if (json.has("errorInfo") && json.length() == 1) {
                // The six-character minimum keeps the later substring(6) calls in
                // handleErrorByStatusCode from throwing.
                if ((json.getString("errorInfo") != null) && (json.getString("errorInfo").length() >= 6)) {
                    String str = json.getString("errorInfo");
                    LogTools.v("errorInfo", str);
                    int statusCode = 0;
                    boolean isDig = true;

                    try {
                        // The code is read between the first "(" and the first ")", or between
                        // "[" and "]" when the text starts with "[" (the server's "[1000]:..." form).
                        // For "(1091)Password expired" this gives 1091. If there are no brackets or
                        // the text is not a number, statusCode stays 0 and isDig is false, so the
                        // default branch shows the whole string.
                        boolean square = str.startsWith("[");
                        statusCode = Integer.parseInt(str.substring(str.indexOf(square ? "[" : "(") + 1,
                                str.indexOf(square ? "]" : ")")));
                        LogTools.v("statusCode", "statusCode" + statusCode);
                    } catch (Exception e) {
                        LogTools.e(LOG_TAG, e);
                        isDig = false;
                    }
                    // isDig is false only when the bracket parse failed, which tells the default
                    // branch to keep the text whole.
                    handleErrorByStatusCode(statusCode, isDig, str);

                } else {
                    bSucc = false;
                }
            } else if (!json.isNull("message")) {
                // With permission 2 and message "Denied" the dialog text is "2:Denied". A
                // non-numeric permission makes getInt throw before anything is sent, so the method
                // returns false.
                if (json.has("permission")) {
                    /*有权限异常处理*/
                    Message msg = errorHandler.obtainMessage();
                    msg.what = POCODE;
                    msg.obj = json.getInt("permission") + ":" + json.getString("message");
                    errorHandler.sendMessage(msg);
                } else {
                	// A message without a permission key is not treated as an error here, although
                	// the static hasHttpError counts it as one.
                	bSucc = false;
                }
            } else {
                bSucc = false;
            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
            bSucc = false;
        }
        return bSucc;
    }

    @Override
    @Deprecated
    public void handleErrorCode(int code, String strCodeInfo) {
        // Picks the dialog text in this order: mapped text for the code plus "(code)"; the
        // built-in unknown-error string when the info is empty or "null"; otherwise the info plus
        // "(code)". Code 4936 is the one exception and shows the info without the suffix.
        Message msg = errorHandler.obtainMessage();
        msg.what = ECODE;

        // The map is keyed by the code's decimal string, so 500 is looked up as "500".
        String errorCodeStr = HttpError.http_code_map.get("" + code);
        if (errorCodeStr != null && !errorCodeStr.equals("")) {
            msg.obj = errorCodeStr + "(" + code + ")";
        } else if (strCodeInfo == null || "".equals(strCodeInfo) || "null".equals(strCodeInfo)) {
            msg.obj = context.getText(CR.getStringsId(context, "mjet_alertdialog_str_un")).toString();
        } else if (4936 != code) {
            msg.obj = strCodeInfo + "(" + code + ")";
        } else {
            msg.obj = strCodeInfo;
        }
        errorHandler.sendMessage(msg);
    }

    /**
     * 默认的客户端错误处理
     *
     * @param statusCode 错误码
     * @param isDig      错误码是否为数字
     * @param info       错误码对应的描述信息
     */
    protected void handleErrorByStatusCode(int statusCode, boolean isDig, String info) {
        // For "(1091)Password expired" this posts what 1091 with obj "Password expired", because
        // the first six characters hold the bracketed code. A numeric but unlisted "(2001)Bad
        // input" falls to EINFO with "Bad input". A non-numeric "Server busy" arrives with
        // statusCode 0 and goes to EINFO whole.
        switch (statusCode) {
            case 1000:
                Message msg1000 = errorHandler.obtainMessage();
                msg1000.what = 1000;
                errorHandler.sendMessage(msg1000);
                break;

            case 1100:
                Message msg1100 = errorHandler.obtainMessage();
                msg1100.what = 1100;
                errorHandler.sendMessage(msg1100);
                break;

            case 1006:
            case 1003:
            case 1008:
            case 1014:
            case 1015:
            case 1016:
            case 1090:
            case 1091:
            case 1021:
                Message msg = errorHandler.obtainMessage();
                msg.what = statusCode;
                msg.obj = info.substring(6);
                errorHandler.sendMessage(msg);
                break;

            default:
                LogTools.v("default", "default" + statusCode);
                Message msg11 = errorHandler.obtainMessage();
                msg11.what = EINFO;
                if (isDig) {
                    msg11.obj = info.substring(6);
                } else {
                    msg11.obj = info;
                }
                errorHandler.sendMessage(msg11);
                break;
        }
    }

    /**
     * 打开登入对话框（适用登入过期或被踢下线）
     */
    protected void openLogin(Context myActivity) {
        // Flags the cookie as timed out on the base activity types before the login screen is
        // opened.
        if (myActivity instanceof MPBaseActivity) {
            ((MPBaseActivity) myActivity).setCookieTimeOut(true);
        } else if (myActivity instanceof MPFragmentActivity) {
            ((MPFragmentActivity) myActivity).setCookieTimeOut(true);
        }

        MPUtils.openLoginActivity(myActivity, MPUtils.getLoginOption());

        // A welcome activity is closed once login has been launched.
        if (myActivity instanceof MPWelcomeActivity) {
            ((Activity) myActivity).finish();
        }
    }

    private IDialog createDialog(Context context) {
        IDialog myMjetDialog = null;
        // Returns null when the context is invalid, so every caller must null-check. A valid
        // context that does not implement IDialogContext would fail the cast.
        if (MPUtils.checkContextIsValid(context)) {
            myMjetDialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
            // The dialog can be cancelled with back but not by touching outside it, which matters
            // for 1003, where cancelling exits the app.
            myMjetDialog.setCancelable(true);
            myMjetDialog.setCanceledOnTouchOutside(false);
        } else {
            LogTools.e(LOG_TAG, "Create dialog error, The Context must be Valid.");
        }
        return myMjetDialog;
    }

    /**
     * 构建带两个按钮的对话框
     */
    private IDialog createDialogWithConfirm(Context context, String message,
                                            DialogInterface.OnClickListener clickOkListener) {
        // The right button runs the caller's confirm action; the left button only dismisses.
        IDialog myMjetDialog = null;
        if (MPUtils.checkContextIsValid(context)) {
            myMjetDialog = createDialog(context);
            if (myMjetDialog != null) {
                myMjetDialog.setTitleText(context.getString(CR.getStringsId(context,
                        "mjet_alert_dialog_title_warn_error")));
                myMjetDialog.setBodyText(message);
                myMjetDialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_ok")),
                        clickOkListener);
                myMjetDialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_cancel")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
        return myMjetDialog;
    }

    /**
     * 构建带一个按钮的对话框
     */
    private IDialog createDialogWithNotify(Context context, String message) {
        // Offers a single middle button, labelled with the cancel string, that only dismisses.
        IDialog myMjetDialog = null;
        if (MPUtils.checkContextIsValid(context)) {
            myMjetDialog = createDialog(context);
            if (myMjetDialog != null) {
                myMjetDialog.setTitleText(context.getString(CR.getStringsId(context,
                        "mjet_alert_dialog_title_warn_error")));
                myMjetDialog.setBodyText(message);
                myMjetDialog.setMiddleButton(context.getString(CR.getStringsId(context, "mjet_cancel")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
        return myMjetDialog;
    }

    /**
     * 默认的错误信息处理（弹出一个确认的文本内容框）
     */
    protected void handleError_EINFO(String info) {
        // EINFO, ECODE, POCODE and NODATA all show this same one-button dialog with the posted
        // text.
        if (MPUtils.checkContextIsValid(context)) {
            IDialog myMjetDialog = createDialogWithNotify(context, info);
            if (myMjetDialog != null) {
                myMjetDialog.show();
            }
        }
    }

    /**
     * 默认的返回错误码处理（弹出一个确认的文本内容框）
     */
    protected void handleError_ECODE(String strCodeInfo) {
        if (MPUtils.checkContextIsValid(context)) {
            IDialog myMjetDialog = createDialogWithNotify(context, strCodeInfo);
            if (myMjetDialog != null) {
                myMjetDialog.show();
            }
        }
    }

    /**
     * 密码失效异常处理
     */
    protected void handleError_1091(final String message) {
        if (MPUtils.checkContextIsValid(context)) {
            IDialog myMjetDialog = createDialogWithConfirm(context, message,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the change-password address in whatever app handles
                            // ACTION_VIEW for it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrl
                                    .getChangePwdrUrl(context)));
                            context.startActivity(intent);
                        }
                    });
            myMjetDialog.show();
        }
    }

    /**
     * 密码被修改或公钥被更新后的错误处理
     */
    protected void handleError_1021(final String message) {
        // 清除公钥（无论弹出对话框与否，本功能必须执行）
        Commons.clearPublicRSAKey(context);
        // 清除缓存的用户信息
        Commons.clearSavedUserPassword(context);
        // The dialog is built only for a non-null context, but validity is checked again at click
        // time. On the login screen confirming just dismisses; anywhere else it reopens login.
        if (context != null) {
            IDialog myMjetDialog = createDialogWithConfirm(context, message, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (MPUtils.checkContextIsValid(context)) {
                        if (context instanceof MPLoginActivity) {
                            dialog.dismiss();
                        } else {
                            openLogin(context);
                        }
                    }
                }
            });
            // A dialog is not shown over an activity that is already finishing.
            if (myMjetDialog != null && !checkActivityIsFinished(context)) {
                myMjetDialog.show();
            }
        }
    }

    /**
     * 用户登录过期异常处理（打开登入对话框）
     * 错误码: 1000
     */
    protected void handleError_1000() {
        // Login expiry skips any dialog and goes straight to the login screen, as 1100 does.
        if (MPUtils.checkContextIsValid(context)) {
            openLogin(context);
        }
    }

    /**
     * 升级验证异常处理
     */
    protected void handleError_1003(final String strCodeInfo) {
        if (MPUtils.checkContextIsValid(context)) {
            IDialog myMjetDialog = createDialog(context);
            if (myMjetDialog != null) {
                // 当升级信息为空时，以默认的提示
                String bodyText = (strCodeInfo == null || "".equals(strCodeInfo.trim())) ? context
                        .getString(CR.getStringsId(context, "mjet_version_force_dialog")) : strCodeInfo;
                // The "later" button and cancelling both call Commons.exit, so the user must
                // either upgrade or leave. The OK button does not dismiss, and it starts the
                // download only when the network check passes.
                myMjetDialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_version_alert_title")));
                myMjetDialog.setBodyText(bodyText);
                myMjetDialog.getBodyTextView().setGravity(Gravity.LEFT);

                myMjetDialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_alert_update_later")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Commons.exit();
                                dialog.dismiss();
                            }
                        });
                myMjetDialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_update_ok")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NetworkUtils.getAlertOfNetWork(context)) {
                                    MPUpgradeManager.getInstance().downloadNewClient(context, null, null);
                                }
                            }
                        });
                myMjetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 当对话框被取消时，系统就退出
                        Commons.exit();
                        dialog.dismiss();
                    }

                });
                if (MPUtils.checkContextIsValid(context)) {
                    myMjetDialog.show();
                }
            }
        }
    }

    /**
     * 权限异常处理
     */
    protected void handleError_POCODE(String strCodeInfo) {
        if (MPUtils.checkContextIsValid(context)) {
            IDialog myMjetDialog = createDialogWithNotify(context, strCodeInfo);
            if (myMjetDialog != null) {
                myMjetDialog.show();
            }
        }
    }

    /**
     * 错误码: 8
     */
    protected void handleError_NODATA(String strCodeInfo) {
        if (MPUtils.checkContextIsValid(context)) {
            IDialog myMjetDialog = createDialogWithNotify(context, strCodeInfo);
            if (myMjetDialog != null) {
                myMjetDialog.show();
            }
        }
    }

    /**
     * 未绑定异常处理
     * 错误码：1006
     */
    protected void handleError_1006(String strCodeInfo) {
        // Confirming binds the device only when the host is the login activity; elsewhere confirm
        // just dismisses.
        if (MPUtils.checkContextIsValid(context)) {
            IDialog myMjetDialog = createDialogWithConfirm(context, strCodeInfo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (context instanceof MPLoginActivity) {
                                ((MPLoginActivity) context).bindDevice();
                            }
                        }
                    });
            if (myMjetDialog != null) {
                myMjetDialog.show();
            }
        }
    }

    /**
     * 错误码：1008
     */
    protected void handleError_1008(String strCodeInfo) {
        // The comparison trims both sides, so " No data found. " is also replaced by "No Data
        // Found"; any other text is shown unchanged. Unlike the dialog handlers, this toast does
        // not check context validity.
        String errorStr = "No Data Found";
        if (!"No data found.".trim().equals(strCodeInfo.trim())) {
            errorStr = strCodeInfo;
        }
        Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 未绑定异常处理
     */
    protected void handleError_1014(String strCodeInfo) {
        if (MPUtils.checkContextIsValid(context)) {
            // Handled the same way as 1006: confirm calls bindDevice only on the login activity.
            IDialog myMjetDialog = createDialogWithConfirm(context, strCodeInfo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (context instanceof MPLoginActivity) {
                                ((MPLoginActivity) context).bindDevice();
                            }
                        }
                    });
            if (myMjetDialog != null) {
                myMjetDialog.show();
            }
        }
    }

    /**
     * 错误码：1016
     */
    protected void handleError_1016(String strCodeInfo) {
        if (MPUtils.checkContextIsValid(context)) {
            // Like 1006, except that on the login activity confirm calls binderExchange.
            IDialog myMjetDialog = createDialogWithConfirm(context, strCodeInfo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (context instanceof MPLoginActivity) {
                                ((MPLoginActivity) context).binderExchange();
                            }
                        }
                    });
            if (myMjetDialog != null) {
                myMjetDialog.show();
            }
        }
    }

    /**
     * 错误码：1015
     */
    protected void handleError_1015(String strCodeInfo) {
        if (MPUtils.checkContextIsValid(context)) {
            // After the notify dialog is built, the middle button is set again with the OK label;
            // its listener also only dismisses.
            IDialog myMjetDialog = createDialogWithNotify(context, strCodeInfo);
            if (myMjetDialog != null) {
                myMjetDialog.setMiddleButton(context.getResources().getString(
                        CR.getStringsId(context, "mjet_alert_dialog_ok")), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                myMjetDialog.show();
            }
        }
    }

    /**
     * 错误码：1090
     */
    protected void handleError_1090(String strCodeInfo) {
        if (MPUtils.checkContextIsValid(context)) {
            IDialog myMjetDialog = createDialogWithNotify(context, strCodeInfo);
            if (myMjetDialog != null) {
                // Same dialog setup as 1015.
                myMjetDialog.setMiddleButton(context.getResources().getString(
                        CR.getStringsId(context, "mjet_alert_dialog_ok")), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                myMjetDialog.show();
            }
        }
    }

    /**
     * 该设备已经异常处理1100异常
     */
    protected void handleError_1100() {
        // Handled exactly like 1000.
        if (MPUtils.checkContextIsValid(context)) {
            openLogin(context);
        }
    }

    /**
     * 当请求的返回对象是JSONObject或JSONArray时，声明一个检查是否有结果对象的方法
     *
     * @return true - 当前结果为空或无数据
     */
    protected boolean checkHasData(JSONObject json) {
        // Returns true and posts NODATA when json is null, empty, or has a non-null "list" array
        // with zero entries. A "list" that is not an array throws, is logged, and returns false.
        boolean hasException = false;
        try {
            if (json == null || json.length() <= 0 ||
                    (!json.isNull("list") && json.getJSONArray("list").length() <= 0)) {
                Message msg = errorHandler.obtainMessage();
                msg.what = NODATA;
                msg.obj = context.getString(CR.getStringsId(context, "mjet_nodata"));
                errorHandler.sendMessage(msg);
                hasException = true;
            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        return hasException;
    }

    /**
     * 请求是否有异常
     *
     * @param result 当前的请求结果
     * @return true - 存在异常;false - 无异常
     */
    public static boolean hasHttpError(MPHttpResult result) {
        // Performs the same status check as handleErrorInfo but without UI: a non-200/204 code is
        // an error, and a 200 or 204 with no JSON is not.
        int code = result.getResponseCode();
        JSONObject json = result.getJSONResult();
        boolean hasError = false;
        if ((code != 200) && (code != 204)) {
            hasError = true;
        } else {
            if (json != null) {
                try {
                    // A JSONException leaves hasError false.
                    hasError = hasHttpError(json);
                } catch (JSONException e) {
                    LogTools.e(MPHttpErrorHandler.class.getSimpleName(), "", e);
                }
            }
        }
        return hasError;
    }

    /**
     * 判断返回结果是否为登录过期
     */
    public static boolean checkLoginError(MPHttpResult result) {
        // This is a plain substring test on the raw body. A 200 whose text contains both
        // "errorInfo" and "1000", such as an errorInfo of "[1000]:expired", counts as a login
        // error, and non-200/204 codes never do.
        boolean isLoginError = false;
        int code = result.getResponseCode();
        if (code == 200 || code == 204) {
            String str = result.getResult();
            if ((str.contains("errorInfo")) && (str.contains("1000"))) {
                isLoginError = true;
            }
        }
        return isLoginError;
    }

    /**
     * 请求返回结果是否存在错误信息
     *
     * @param json 当前的请求结果
     * @return true - 存在异常;false - 无异常
     * @throws JSONException
     */
    private static boolean hasHttpError(JSONObject json) throws JSONException {
        // Mirrors the errorInfo test of the instance method, but any non-null "message" counts as
        // an error whether or not "permission" is present.
        return !json.isNull("message") || (json.has("errorInfo") && json.length() == 1
                && (json.getString("errorInfo") != null) && (json.getString("errorInfo").length() >= 6));
    }

    /**
     * Lets subclasses post their own codes into the same dispatcher, paired with an overridden
     * handleErrorMessage.
     */
    protected Handler getErrorHandler() {
        return errorHandler;
    }

    protected Context getContext() {
        return this.context;
    }

    /**
     * 检查当前Activity是否已经finish了
     *
     * @return true - finished;false - unfinished
     */
    protected boolean checkActivityIsFinished(Context mContext) {
        // Reports finished when the stored context is invalid; otherwise mContext must be an
        // Activity for the cast to succeed.
        boolean isFinished = true;
        if (MPUtils.checkContextIsValid(context)) {
            isFinished = ((Activity) mContext).isFinishing();
        }
        return isFinished;
    }

}
