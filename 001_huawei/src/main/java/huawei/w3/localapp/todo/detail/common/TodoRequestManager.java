/*
 * Sends requests through MPHttpManager after a connectivity check and can show a cancellable
 * progress dialog while they run. When a dialog is wanted, the caller's callback is wrapped so the
 * dialog is dismissed before the callback's own onResponse or onFailure runs. Cancelling the
 * dialog cancels the request. Each getManager call builds a new instance, so the dialog belongs to
 * that instance only.
 */
package huawei.w3.localapp.todo.detail.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

import huawei.w3.localapp.todo.R;

/**
 * <功能描述>网络事件监听控制类
 * 
 */
public class TodoRequestManager {
	protected final String LOG_TAG = getClass().getSimpleName();
	private Context context;
	private IW3Dialog loadDialog;

	// 解析部门数据
	public static final int PARSED_DEPTDATA = 101;

	// 获取过滤条件
	public static final int BUTTONFILTERSTATE = 102;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	private TodoRequestManager(Context context) {
		this.context = context;
	}

	/**
	 * 获取管理器
	 * 
	 * @param context
	 * @return
	 */
	public static TodoRequestManager getManager(Context context) {
		// Nothing is cached, so two calls give two managers with separate dialogs.
		TodoRequestManager requestManager = new TodoRequestManager(context);
        return requestManager;
    }

	/**
	 * 异步获取请求
	 * 
	 * @param request
	 *            请求
	 * @param callback
	 *            回调函数
	 * @param showDialog
	 *            是否显示等待对话框
	 */
	public void asyncRequest(final Request<?> request, Callback callback, boolean showDialog) {
		// 检测网络连接
		if (!NetworkUtils.isConnectivityAvailable()) {
			// When offline, only a toast is shown; no request is made and the callback is never
			// called.
			Toast.makeText(context, context.getResources().getString(R.string.mjet_network_alert),
					Toast.LENGTH_SHORT).show();
		} else {
			if (showDialog) {
				// The dialog is shown before the request starts, so a fast response cannot try to
				// dismiss it before it appears.
				showLoadDialog(request);
				callback = setCallbackWithDialog(callback);
			}
			MPHttpManager.asyncRequest(request, callback);
		}
	}

	/**
	 * 包装回调，请求结束时关闭等待对话框
	 * 
	 * @param callback
	 * @return
	 */
	private Callback setCallbackWithDialog(final Callback callback) {
		// The caller's callback may be null, and the wrapper still dismisses the dialog in that
		// case.
		Callback resultCallback = new Callback() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onResponse(MPHttpResult result) {
				TodoRequestManager.this.dismissLoadDialog();
				if (callback != null) {
					callback.onResponse(result);
				}

			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onFailure(Request<?> request, MPHttpException error) {
				TodoRequestManager.this.dismissLoadDialog();
				if (callback != null) {
					callback.onFailure(request, error);
				}
			}
		};

		return resultCallback;
	}

	/**
	 * 显示对话框
	 */
	public void showLoadDialog(final Request<?> request) {
		// The dialog and its cancel listener are created once per manager, and later calls reuse
		// them.
		if (loadDialog == null) {
			loadDialog = W3DialogFactory.getInstance().createProgressDialog(context, 12);
			loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// Backing out of the dialog cancels the request and then hides the dialog.
					MPHttpManager.cancel(request);
					TodoRequestManager.this.dismissLoadDialog();
				}
			});
		}
		
		if(loadDialog != null && !loadDialog.isShowing()){
			loadDialog.show();
		}
	}
	
	/**
	 * 隐藏对话框
	 */
	public void dismissLoadDialog(){
		// When the owning activity is finishing, the dialog reference is dropped instead of
		// dismissed, so a later showLoadDialog creates a new one.
		if (context instanceof Activity && ((Activity) context).isFinishing() == true) {
			loadDialog = null;
			return;
		}
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	
	/**
	 * 取消请求并隐藏对话框
	 */
	public void cancel(final Request<?> request) {
		// A null request leaves the dialog as it is.
		if(request!=null){
			dismissLoadDialog();
			MPHttpManager.cancel(request);
		}
	}
	
}
