package com.huawei.mjet.upload;

import java.io.Serializable;

/**
 * 上传记录（MJet）：与当前框架的上传记录字段相同（地址、文件、分块位置、进度、状态、文档信息）。
 * 状态：-1 开始，0 上传中，1 完成，2 失败，3 停止。
 */
public class Uploader extends com.huawei.w3.mobile.core.upload.Uploader implements Serializable {

    private static final long serialVersionUID = 1L;
}
