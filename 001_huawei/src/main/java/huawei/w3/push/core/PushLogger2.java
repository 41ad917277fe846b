package huawei.w3.push.core;

/**
 * Every line is logged under one fixed tag, with the caller's name in brackets: "[name] : msg".
 */
public class PushLogger2
{
    private static String logTag = "W3PushLog";

    /**
     * LOG格式为：时间 tag: [所在方法] : LOG内容
     *
     * @param methodName 代表mehtod的名字
     * @param msg the msg
     */
    public static void logInfo(String methodName, String msg)
    {
        PushLogger.debug(logTag, "[" + methodName + "] : " + msg);
    }

    public static void logError(String methodName, String msg)
    {
        PushLogger.error(logTag, "[" + methodName + "] : " + msg);
    }

    /**
     * This overload adds no bracketed prefix.
     */
    public static void logInfo(String msg)
    {
        PushLogger.debug(logTag, msg);
    }
}
