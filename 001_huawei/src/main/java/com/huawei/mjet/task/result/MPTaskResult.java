/*
 * Parcelable result sent back from a task: the task ID says which request it answers, and the
 * result object carries the payload.
 */
package com.huawei.mjet.task.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务结果：任务 ID 与结果对象（需可写入 Parcel，如 Serializable）
 */
public class MPTaskResult implements Parcelable {

    /**
     * Boxed so it can be null; writeValue and readValue carry a null through the parcel.
     */
    private Integer taskID;

    private Object result;

    public MPTaskResult() {
    }

    protected MPTaskResult(Parcel in) {
        taskID = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read in the same order writeToParcel writes, using this class's loader so app classes
        // inside result can be restored; result must be a type writeValue accepts.
        result = in.readValue(MPTaskResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(taskID);
        dest.writeValue(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPTaskResult> CREATOR = new Creator<MPTaskResult>() {
        @Override
        public MPTaskResult createFromParcel(Parcel in) {
            return new MPTaskResult(in);
        }

        @Override
        public MPTaskResult[] newArray(int size) {
            return new MPTaskResult[size];
        }
    };

    public Integer getTaskID() {
        return taskID;
    }

    public void setTaskID(Integer taskID) {
        this.taskID = taskID;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
