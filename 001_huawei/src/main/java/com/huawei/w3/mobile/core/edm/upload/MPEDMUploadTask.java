/*
 * Runs an EDM upload in two phases: first a prepare request to the token URL taken from the task's
 * EDM parameters, then a ranged upload through MPEDMUploadStrategy. The prepare result supplies
 * both the token for the strategy and the domain the service URL is built from. If prepare throws
 * or returns null, no upload starts, and a failed Uploader is built and passed straight to the
 * listener.
 */
package com.huawei.w3.mobile.core.edm.upload;

import com.huawei.w3.mobile.core.edm.prepare.Prepare;
import com.huawei.w3.mobile.core.edm.prepare.PrepareInfo;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.upload.MPUploadParams;
import com.huawei.w3.mobile.core.upload.MPUploadTask;
import com.huawei.w3.mobile.core.upload.Uploader;
import com.huawei.w3.mobile.core.utility.FileUtils;

public class MPEDMUploadTask extends MPUploadTask {
	
	protected  final String LOG_TAG = this.getClass().getSimpleName();	
	
	/**
	 * executeUpload: 
	 * 执行上传
	 * return void
	 */
	@Override
	protected void executeUpload(){
		//准备工作
		Prepare p = new Prepare(((MPEDMUploadParams)this.getUploadParams()).getRequetsTokenUrl());
		PrepareInfo pi = null;
		try {
			pi = p.execute();
		} catch (MPHttpException e) {
			prepareFailed(e.getError_code(), e.getMessage());
			return;
		}
		if(pi != null){
			// A new strategy is created for each run so that it holds the token from this prepare
			// call.
			MPEDMUploadStrategy uploadStrategy = new MPEDMUploadStrategy(this,this.getUploadListener(),pi.getToken());
			setUploadStrategy(uploadStrategy);
			
			MPEDMUploadParams mpParam = (MPEDMUploadParams)this.getMpUploadParams();
			// The domain is prefixed as-is, with no separator added before the rest/public path.
			mpParam.setServiceURL(pi.getDomain() + "rest/public/mobile2/upload?");
			//开始上传
			this.getUploadStrategy().upload(mpParam);
		}else{
			// Code 10021 reports a prepare call that returned null without throwing.
			prepareFailed(10021, MPBaseException.getExceptionMessage(10021));
		}
		
	}
	
	
	/**
	 * prepare接口调用失败时回调的方法
	 */
	private void prepareFailed(int error_code,String error_msg){
	    // Builds an Uploader that describes the whole file, from 0 to its size, with status 2 and
	    // the given error. The listener therefore receives the same kind of object it gets for a
	    // failed upload.
	    Uploader uploader = new Uploader();
	    uploader.setUploadStatus(2);
        uploader.setId(getTaskID().toString());
        uploader.setServiceURL(mpUploadParams.getServiceURL());
        uploader.setType(mpUploadParams.getUploadType());
        uploader.setFilePath(mpUploadParams.getFilePath());
        uploader.setTaskClsName(mpUploadParams.getTaskClsName());
        uploader.setFileSize(FileUtils.getFileSize(mpUploadParams.getFilePath()));
        uploader.setStartPosition(0L);
        uploader.setEndPosition( FileUtils.getFileSize(mpUploadParams.getFilePath()));
        uploader.setErrorCode(error_code);
        uploader.setErrorMsg(error_msg);
	    this.getUploadListener().uploadFailed(uploader);
	}
	
	/**
	 * getUploadParams: 
	 * 获取强转的edm上传参数对象信息.
	 * return MPUploadParams
	 */
	@Override
	protected MPUploadParams getUploadParams() {
		// Returns null when no task object is set. Otherwise it casts, which throws
		// ClassCastException for non-EDM parameters.
		return this.getTaskObject()==null?null:(MPEDMUploadParams) this.getTaskObject();
	}
	
}
