/*
 * Runs an EDM upload in two stages: a Prepare request to the token URL held in MPEDMUploadParams,
 * then the chunked upload started from its callback. On success the callback builds an
 * MPEDMUploadStrategy with the returned token, points the params at the returned domain plus the
 * upload path, and starts it. On failure it builds an Uploader with status 2 spanning the whole
 * file and passes it to the listener's uploadFailed.
 */
package com.huawei.mjet.edm.upload;

import android.os.Bundle;

import com.huawei.mjet.edm.prepare.Prepare;
import com.huawei.mjet.edm.prepare.PrepareListener;
import com.huawei.mjet.upload.MPUploadParams;
import com.huawei.mjet.upload.MPUploadTask;
import com.huawei.mjet.upload.Uploader;
import com.huawei.mjet.utility.FileUtils;

/**
 *           EDM文件上传任务.
 */
public class MPEDMUploadTask extends MPUploadTask {
    protected final String LOG_TAG = this.getClass().getSimpleName();

    @Override
    protected void executeUpload() {
        // 构建取得token回调监听接口
        PrepareListener tokenListener = new PrepareListener() {

            @Override
            public void successed(String t, String domain) {
                //创建策略类，将token放进创建好的策略类中
                MPEDMUploadStrategy strategy = new MPEDMUploadStrategy(getContext(),
                        MPEDMUploadTask.this, getUploadListener(), t, getHttpErrorHandler());
                setUploadStrategy(strategy);
                MPEDMUploadParams params = (MPEDMUploadParams) getMpUploadParams();
                // The domain is joined directly to the path, so it must already end with a slash.
                params.setServiceURL(domain + "rest/public/mobile2/upload?");
                // 执行文件上传
                getUploadStrategy().upload(params);
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                // No strategy exists on this path, so the failure record is filled from the task's
                // params; the error code and message come straight from Prepare.
                Uploader uploader = new Uploader();
                uploader.setUploadStatus(2);//上传失败
                uploader.setId(getTaskID().toString());
                uploader.setServiceURL(mpUploadParams.getServiceURL());
                uploader.setType(mpUploadParams.getUploadType());
                uploader.setFilePath(mpUploadParams.getFilePath());
                uploader.setTaskClsName(mpUploadParams.getTaskClsName());
                uploader.setFileSize(FileUtils.getFileSize(mpUploadParams.getFilePath()));
                uploader.setStartPosition(0);
                uploader.setEndPosition(FileUtils.getFileSize(mpUploadParams.getFilePath()));
                uploader.setErrorCode(errorCode);
                uploader.setErrorMsg(errorMsg);
                getUploadListener().uploadFailed(uploader);
            }
        };
        // 获取token的任务
        Prepare p = new Prepare(getContext(), ((MPEDMUploadParams) getUploadParams()).getRequetsTokenUrl(), tokenListener, null);
        // The upload starts only from successed, so nothing is sent if the token request fails.
        p.execute();
    }

    private Uploader createNewUploader(MPUploadParams uploadParams) {
        //上传初始化设置
        Uploader uploader = new Uploader();
        uploader.setId(getTaskID().toString());
        uploader.setServiceURL(uploadParams.getServiceURL());
        uploader.setType(uploadParams.getUploadType());
        uploader.setFilePath(uploadParams.getFilePath());
        uploader.setTaskClsName(uploadParams.getTaskClsName());
        uploader.setFileSize(FileUtils.getFileSize(uploadParams.getFilePath()));
        uploader.setStartPosition(0);
        uploader.setEndPosition(FileUtils.getFileSize(uploadParams.getFilePath()));
        return uploader;
    }

    @Override
    protected MPUploadParams getUploadParams() {
        // Returns null when the task has no params; otherwise they must be a Bundle whose
        // uploadParams entry is an MPEDMUploadParams, or the casts throw ClassCastException.
        return (getParams() == null ? null : (MPEDMUploadParams) ((Bundle) getParams()).getSerializable("uploadParams"));
    }
}
