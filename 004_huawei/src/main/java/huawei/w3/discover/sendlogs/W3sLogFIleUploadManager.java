/*
 * Sends one log file in two stages. First the upload manager uploads the file with document
 * parameters and a token URL. When that succeeds, a request posts the file's metadata to a commit
 * endpoint. The caller's observer receives onSuccess only after the commit answers "true".
 * Failures reach it with code -1 for a null file, the upload's own code, or -2 for the commit.
 */
package huawei.w3.discover.sendlogs;

import android.os.Build;

import com.huawei.w3.mobile.core.edm.upload.MPEDMUploadParams;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.upload.MPUploadManager;
import com.huawei.w3.mobile.core.upload.Uploader;
import com.huawei.w3.mobile.core.upload.observe.MPUploadObserver;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class W3sLogFIleUploadManager {
	public static final String DOC_TYPE = "hw_common_iresource";
	public static final String TOKEN_URL = MPUtils.getProxy()+ "/m/Service/MEAPRESTServlet?service=mchatToken&soainfo";
	/**
	 * This field is not final because the static block replaces it when the debug mode is 11.
	 * CommitUploadInfoTask reads it each time one is constructed.
	 */
	public static String COMMIT_UPLOADINFO_URL = MPUtils.getProxy()+ "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/uploadClientErrorLogService/saveLog";
	
	static {
		if(Commons.getDebugMode() == 11) {
			COMMIT_UPLOADINFO_URL = MPUtils.getProxy()+ "/m/Service/MEAPRESTServlet?service=mcontactuat&services/userbehavior/uploadClientErrorLogService/saveLog";
		}
	}

		/**
		 * A null file is reported synchronously with code -1, and uploadObserver must not be null.
		 */
		public static void upload(File file, final MPUploadObserver uploadObserver) {
			if(file == null) {
				uploadObserver.onFailed(null, -1, "[W3sLogFIleUploadManager->upload] file is null");
				return;
			}
			
			MPUploadManager manager = new MPUploadManager();
			MPEDMUploadParams params = new MPEDMUploadParams();
				params.setDocType(DOC_TYPE);
				params.setFilePath(file.getAbsolutePath());
				params.setRequetsTokenUrl(TOKEN_URL);
				params.setDocName(FileUtils.getFileName(file.getAbsolutePath()));
			// The task id returned by start is needed to attach the observer, so registration has
			// to follow start.
			final int taskid = manager.start(params);
			manager.registerDataSetObserver(taskid, new MPUploadObserver() {
				@Override
				public void onSuccess(Uploader uploader) {
					// The caller's success is deferred until the metadata commit finishes.
					commitUploadInfo(uploader, uploadObserver);
					LogTools.p(W3sLogFIleUploadManager.class.getSimpleName(), "uploader success");
				}

				@Override
				public void onFailed(Uploader uploader, int code, String msg) {
					uploadObserver.onFailed(uploader, code, msg);
				}
			});
		}
		
		/**
		 * 提交上传文件基本信息（文件ID、文件名、上传者...）
		 */
		public static void commitUploadInfo(final Uploader uploader, final MPUploadObserver uploadObserver) {
			MPHttpManager.asyncRequest(new CommitUploadInfoTask(uploader), new Callback() {
				@Override
				public void onResponse(MPHttpResult result) {
					// Success requires a non-null result and an entity equal to the string "true".
					// That entity comes from parseJsonObjectRequestResult, which yields "true" for
					// either a JSON true or the string "true".
					if(result.getResult() != null) {
						Object _result = result.getEntity();
						if("true".equals(_result)) {
							uploadObserver.onSuccess(uploader);
							
						} else {
							uploadObserver.onFailed(null, -2, "[Method:commitUploadInfo]commit upload infos return false!");
						}
					} else {
						uploadObserver.onFailed(null, -2, "[Method:commitUploadInfo]commit upload infos return false!");
					}
				}
				@Override
				public void onFailure(Request<?> request, MPHttpException exception) {
					// Transport failures are reported with a null uploader, the same as a false
					// answer.
					uploadObserver.onFailed(null, -2, "[Method:commitUploadInfo]commit upload infos failed!");
				}
			});
		}
		
		/**
		 * A request whose parameters describe the uploaded document, carried as a form value named
		 * data.
		 */
		private static class CommitUploadInfoTask extends JsonObjectRequest<String> {
			private Uploader uploader;
			
			public CommitUploadInfoTask(Uploader uploader) {
				super(0, COMMIT_UPLOADINFO_URL, null);
				this.uploader = uploader;
				// This must come after the uploader is assigned, because getCommitParams reads it.
				setParams(getCommitParams());
			}
			
			public String getCommitParams() {
				// This value is sent if building the JSON throws.
				String result = "data=[]";
				JSONObject object = new JSONObject();
				try {
					object.put("docEdocId", uploader.getDocId());
					object.put("docName", uploader.getDocName());
					object.put("userAccount", Commons.getUserName());
					// The upload date is today's date in yyyy-MM-dd form.
					object.put("uploadDate", W3sLogFileUtils.getFormatDateString(0));
					// Spaces in the model become underscores before the manufacturer is appended,
					// so model "X 10" and manufacturer "M" give "X_10_M".
					object.put("clientType",Build.MODEL.replace(" ", "_")+ "_" + Build.MANUFACTURER);
					object.put("clientNetwrokType", W3sLogFileUtils.getNetworkType());
					object.put("logType", "01");	//标明客户端日志类型

					result = "data=" + object.toString();
				} catch (Exception e) {
					LogTools.e(e);
				}
				LogTools.p("W3sSendLogFiles", "[CommitUploadInfoTask-> getCommitParams()] " + result);
				
				return result;
			}

			@Override
			public String parseJsonObjectRequestResult(JSONObject jsonObject) throws JSONException {
				// A missing field yields "", which the callback treats as failure.
				return jsonObject.optString("result");	//true / false
			}
		}

}
