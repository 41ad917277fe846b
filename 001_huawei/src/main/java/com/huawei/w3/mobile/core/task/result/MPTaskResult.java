package com.huawei.w3.mobile.core.task.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a task as sent to its {@link MPTaskResultHandler}: the task id and the task's product.
 * Inside the process the product travels by reference; when parcelled it must be a value a Parcel
 * can hold.
 */
public class MPTaskResult implements Parcelable {

    private int taskID;

    private Object result;

    public MPTaskResult() {
    }

    protected MPTaskResult(Parcel in) {
        taskID = in.readInt();
        result = in.readValue(getClass().getClassLoader());
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskID);
        dest.writeValue(result);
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
}
