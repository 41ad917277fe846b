/*
 * Makes task IDs from the last nine digits of the millisecond clock plus the nanosecond timer.
 */
package com.huawei.w3.mobile.core.task.utils;

public class MPTaskIDCreator {
    private static int CURRENT_TASK_ID = 1;

    public static int createNextTaskID() {
        String str = "" + (System.currentTimeMillis() + System.nanoTime());
        CURRENT_TASK_ID = Integer.valueOf(str.substring(str.length() - 9, str.length()));
        return CURRENT_TASK_ID;
    }
}
