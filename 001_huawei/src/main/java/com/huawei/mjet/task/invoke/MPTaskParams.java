/*
 * Parcelable carrier for everything needed to build a task, so it can cross a Binder boundary such
 * as MPRemoteService. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them; adding or reordering a field means changing both.
 */
package com.huawei.mjet.task.invoke;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务参数：任务类名、类型、ID、参数与结果回调 Messenger。可跨进程传递。
 */
public class MPTaskParams implements Parcelable {

    /**
     * Stays -1 until TaskManager.createTaskParams assigns a real ID.
     */
    private int taskID = -1;
    private int taskType;
    private String taskClsName;
    /**
     * Written with writeValue, so it must be a type Parcel supports, such as a Bundle, a
     * Parcelable or a Serializable; any other type fails when parceled.
     */
    private Object params;
    private Messenger messenger;
    /**
     * MPUploadManager replaces this default of 100 only with a positive weight.
     */
    private int weight = 100;

    public MPTaskParams() {
    }

    protected MPTaskParams(Parcel in) {
        taskID = in.readInt();
        taskType = in.readInt();
        taskClsName = in.readString();
        // Uses this class's loader so that app-defined Parcelable or Serializable params can be
        // recreated.
        params = in.readValue(MPTaskParams.class.getClassLoader());
        messenger = in.readParcelable(Messenger.class.getClassLoader());
        weight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskID);
        dest.writeInt(taskType);
        dest.writeString(taskClsName);
        dest.writeValue(params);
        dest.writeParcelable(messenger, flags);
        dest.writeInt(weight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPTaskParams> CREATOR = new Creator<MPTaskParams>() {
        @Override
        public MPTaskParams createFromParcel(Parcel in) {
            return new MPTaskParams(in);
        }

        @Override
        public MPTaskParams[] newArray(int size) {
            return new MPTaskParams[size];
        }
    };

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskClsName() {
        return taskClsName;
    }

    public void setTaskClsName(String taskClsName) {
        this.taskClsName = taskClsName;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
