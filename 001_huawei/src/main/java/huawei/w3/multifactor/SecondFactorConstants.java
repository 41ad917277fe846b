/*
 * Holds the shared values for the second-factor flow: the request code, the auth-type numbers 0 to
 * 7 that the verification screens branch on, and the intent extra keys for user name, phone, email
 * and auth type.
 */
package huawei.w3.multifactor;

/**
 * 双因子注册时KEY常量
 */
public class SecondFactorConstants
{

	public static final int MULTIFATOR_REQUSET_CODE = 105;

    public static final int TYPE_SMS = 1;

    public static final int TYPE_EMAIL = 2;

    public static final int TYPE_STATIC_CODE = 3;

    public static final int TYPE_TOKEN_CARD = 4;

    public static final int TYPE_FINGERPRINT = 5;

    public static final int TYPE_CERTIFICATE = 6;

    public static final int TYPE_OTHER = 7;

    public static final String AUTYPE = "auType";

    /**
     * It is the default read when the auType extra is missing, and VerificationActivity treats it
     * as unsupported.
     */
    public static final int TYPE_UNKNOW = 0;

    public static final int SUPPORT_NONE = 0;

    public static final String USER_NAME = "userName";

    public static final String PHONE_NUMBER = "phoneNumber";

    public static final String MAIL_ADDR = "mailAddr";

}
