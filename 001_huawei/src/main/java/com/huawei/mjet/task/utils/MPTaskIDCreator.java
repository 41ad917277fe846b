/*
 * Makes task IDs from the last nine decimal digits of wall-clock milliseconds plus the nanosecond
 * timer, and keeps the latest one in a static field.
 */
package com.huawei.mjet.task.utils;

public class MPTaskIDCreator {

    // init id
    private static int CURRENT_TASK_ID = 1;

    /**
     * get next taskid
     */
    public static int createNextTaskID() {
        String id = "" + (System.currentTimeMillis() + System.nanoTime());
        CURRENT_TASK_ID = Integer.valueOf(id.substring(id.length() - 9, id.length()));
        return CURRENT_TASK_ID;
    }

}
