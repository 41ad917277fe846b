/*
 * One server error code, 1000 for an expired login, held in a public final int.
 */
package huawei.w3.hr.request.async;

/**
 * HR 服务端的错误码。错误信息文本中带有这些码（如 "[1000]:..."），HRBaseFragment 据此分辨错误。
 */
public enum HRErrorMsgEnum {

    /** 登录已过期，需要重新登录 */
    LOGIN_EXPIRED(1000);

    public final int code;

    private HRErrorMsgEnum(int code) {
        this.code = code;
    }
}
