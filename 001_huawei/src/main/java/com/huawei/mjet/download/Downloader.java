package com.huawei.mjet.download;

import java.io.Serializable;

/**
 * 下载记录（MJet）：与当前框架的下载记录字段相同（地址、参数、保存路径、大小、进度、状态、校验串、断点续传、文档信息），
 * 保存在 MJet 自己的下载库中。状态：-1 开始，0 下载中，1 完成，2 失败，3 停止，4 取消。
 */
public class Downloader extends com.huawei.w3.mobile.core.download.Downloader implements Serializable {

    private static final long serialVersionUID = 1L;
}
