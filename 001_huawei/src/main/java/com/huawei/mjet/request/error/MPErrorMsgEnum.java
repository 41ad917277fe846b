/*
 * Lists client-side request errors, each pairing a numeric code with a string resource name, and
 * builds the user message from them.
 */
package com.huawei.mjet.request.error;

import android.content.Context;

import com.huawei.mjet.utility.CR;

/**
 * 客户端错误码与提示文字（字符串资源名）。
 * 错误信息格式为 "(错误码)提示文字"，与服务端 errorInfo 的格式一致，便于按错误码识别。
 */
public enum MPErrorMsgEnum {

    /** 网络不可用 */
    NO_NETWORK(4931, "mjet_network_alert"),
    /** 连接超时或读写异常 */
    IOEXCEPTION(4932, "mjet_timeout"),
    /** 服务端异常 */
    SERVER_EXCEPTION(4933, "mjet_request_data_error"),
    /** 返回数据不是合法 JSON */
    JSON_FORMAT_ERROR(4934, "mjet_json_str_error"),
    /** 下载文件校验失败 */
    FAILED_CHECK_FILE_MD5(4935, "mjet_filedownload_failure"),
    /** 系统错误 */
    SYSTEM_ERROR(4936, "mjet_program_error");

    /** 错误码 */
    public final int code;

    /** 提示文字的字符串资源名 */
    public final String resName;

    private MPErrorMsgEnum(int code, String resName) {
        this.code = code;
        this.resName = resName;
    }

    /**
     * 错误信息，格式为 "(错误码)提示文字"
     */
    public static String getErrorMsg(Context context, MPErrorMsgEnum error) {
        String text = "";
        int resId = CR.getStringsId(context, error.resName);
        // A resource id of 0 means the resource is missing and leaves the text empty. Without the
        // resource, NO_NETWORK gives just "(4931)"; with it, "(4931)" followed by the localized
        // text.
        if (resId != 0) {
            text = context.getString(resId);
        }
        return "(" + error.code + ")" + text;
    }
}
