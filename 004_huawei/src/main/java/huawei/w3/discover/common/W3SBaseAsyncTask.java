/*
 * Base AsyncTask that can show a cancelable progress dialog while the task runs, and carries an
 * optional request callback for subclasses. When bindDialog is set, onPreExecute builds the dialog
 * through MPDialogFactory for style 12 or 11 and shows it if the context is an Activity that is
 * not finishing. onPostExecute dismisses it under the same check. Cancelling the dialog hands the
 * task to Commons.cancelAsyncTask. onPreExecute reads bindDialog and the style, so both must be
 * set before execute.
 */
package huawei.w3.discover.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

import com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 可绑定加载框的异步任务基类。
 */
public abstract class W3SBaseAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/**
	 * Off by default, so no dialog is created unless setBindDialog(true) is called before execute.
	 */
	private boolean bindDialog = false;
	protected final String LOG_TAG = getClass().getSimpleName();
	
	//默认加载框样式
	private int progressStyle = 12;

	private Context context;
	
	/**
	 * Stays null unless onPreExecute ran with bindDialog set and style 12 or 11;
	 * isShowProgressDialog checks for null before any use.
	 */
	private IProgressDialog progressDialog;
	
	private IW3SRequestCallBack requestCallBack;
	
	//统一实现Progress Dialog可取消功能, 不实现retry功能.
	public W3SBaseAsyncTask(Context context){
		this.context = context;
	}
	
	//处理网络回调数据
	public W3SBaseAsyncTask(Context context, IW3SRequestCallBack requestCallBack){
		this.context = context;
		this.requestCallBack = requestCallBack;
	}

	public boolean isBindDialog() {
		return bindDialog;
	}
	public void setBindDialog(boolean bindDialog) {
		this.bindDialog = bindDialog;
	}

	@Override
	protected void onPreExecute() {   
		super.onPreExecute();
		
    	if(bindDialog) {
        	// Any other style leaves progressDialog null, so isShowProgressDialog returns false
        	// and nothing is shown.
        	if(progressStyle  == 12 || progressStyle  == 11 ){
    			
    			LogTools.p(LOG_TAG, "[Method:onPreExecute]-->showProgressDialog");
    			progressDialog = MPDialogFactory.getInstance().createProgressDialog(context,
    					progressStyle);
    			
    			// The back key cancels the dialog, but a touch outside it does not.
    			progressDialog.setCancelable(true);
    			progressDialog.setCanceledOnTouchOutside(false);
    			progressDialog.setOnCancelListener(new OnCancelListener() {
    				@Override
    				public void onCancel(DialogInterface dialog) {
    					Commons.cancelAsyncTask(W3SBaseAsyncTask.this);
    					dialog.dismiss();
    				}
    			});
    		}
    		
        	if(isShowProgressDialog()) {		
        		progressDialog.show();	 		
        	}
    	}

	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, which is why the cancel
		// listener dismisses the dialog itself. The Activity check is repeated because the
		// Activity may have started finishing while the task ran.
		if(bindDialog) {
			if(isShowProgressDialog()) {		
        		getProgressDialog().dismiss();	 		
        	}
		}
	}

	protected boolean isShowProgressDialog(){
		return getContext() != null &&
		getContext() instanceof Activity &&
		!((Activity)getContext()).isFinishing() &&
		getProgressDialog() !=null &&
		(progressStyle  == 12 ||
		progressStyle  == 11
		);
	}

	protected Context getContext() {
		return context;
	}


	/**
	 * 获取正在请求服务器的Dialog
	 * @return 
	 */
	public IProgressDialog getProgressDialog() {
		return progressDialog;
	}
	
	/**
	 * 设置加载框样式
	 * @param progressStyle 加载样式
	 */
	public void setProgressStyle(int progressStyle) {
		this.progressStyle = progressStyle;
	}

	protected int getProgressStyle() {
		return progressStyle;
	}

	/**
	 *
	 * 设置progress显示层的样式。
	 * @param progressStyle
	 */
	public void showDefaultProgress(int progressStyle){
		setProgressStyle(progressStyle);
	}


	public IW3SRequestCallBack getRequestCallBack() {
		return requestCallBack;
	}


	public void setRequestCallBack(IW3SRequestCallBack requestCallBack) {
		this.requestCallBack = requestCallBack;
	}
}
