/*
 * Abstract AsyncTask base that can show a progress dialog while a background task runs. When
 * bindDialog is true, onPreExecute builds a dialog from the lazily created request progress dialog
 * factory, for style 11 or 12 only, and shows it if the host is a live Activity. Cancelling the
 * dialog cancels the task. onPostExecute dismisses the dialog under the same conditions. The
 * context and an optional request callback are kept for subclasses.
 */
package huawei.w3.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.huawei.mjet.request.async.IRequestProgressDilaog;
import com.huawei.mjet.request.async.MPRequestProgressDialog;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.contact.interfaces.IW3SRequestCallBack;

/**
 * 
 * Class description: AsyncTask基类，处理异步任务
 *
 * @param <Params> 参数类型
 * @param <Progress> UI线程可提供进度的类型
 * @param <Result> 处理结果类型
 */
public abstract class W3SBaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>

{
    // 是否绑定PROGRESSDIALOG，默认为不绑定
    private boolean bindDialog = false;
    
    // 进度条提示对话框
    private IProgressDialog progressDialog;
    
    // 当前的LOG_TAG
    protected final String LOG_TAG = this.getClass().getSimpleName();
    
    /**
     * May be null; isShowProgressDialog then returns false, so no dialog is shown or dismissed.
     */
    private Context context;
    
    public W3SBaseAsyncTask(Context context) {
        super();
        this.context = context;
    }

    /**
     * Left null by the one-argument constructor; this class only stores it for subclasses to read
     * through getRequestCallBack.
     */
    private IW3SRequestCallBack requestCallBack;
    // 进度条提示对话框
    private IRequestProgressDilaog requestProgressDilaog = null;

    // 进度对话框风格
    private int progressStyle = 12;
    
    /**
     * Action处理Callback
     * @param context
     * @param requestCallBack
     */
    public W3SBaseAsyncTask(Context context, IW3SRequestCallBack requestCallBack) {
        super();
        this.context = context;
        this.requestCallBack = requestCallBack;
    }
    
    /**
     * 是否绑定PROGRESSDIALOG
     * 
     * @return boolean 是否绑定
     */
    public boolean isBindDialog() {
        return bindDialog;
    }
    
    /**
     * Must be set before execute(), because onPreExecute reads it on the UI thread when the task
     * starts.
     */
    public void setBindDialog(boolean bindDialog) {
        this.bindDialog = bindDialog;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        // 显示进度条
        if (bindDialog) {
            // Any other style set through setProgressStyle leaves progressDialog null, and
            // isShowProgressDialog also rejects that style, so nothing is shown.
            if (progressStyle == 12
                    || progressStyle == 11) {
                LogTools.p(LOG_TAG,"[Method:onPreExecute]-->showProgressDialog");
                progressDialog = getRequestProgressDilaog().initProgressDialog(progressStyle);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // When a task is cancelled, AsyncTask calls onCancelled instead of
                        // onPostExecute, so the dialog is dismissed here rather than in
                        // onPostExecute.
                        Commons.cancelAsyncTask(W3SBaseAsyncTask.this);
                        dialog.dismiss();
                    }
                });
            }
            // Checked after the dialog is built: if the context is not an Activity or the activity
            // is finishing, the dialog exists but is never shown.
            if (isShowProgressDialog()) {
                progressDialog.show();
            }
        }
    }
    
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // 注销进度
        if (bindDialog) {
            if (isShowProgressDialog()) {
                getProgressDialog().dismiss();
            }
        }
    }

    /**
     * 获取Request的进度对话框
     * @return IRequestProgressDilaog 实例
     */
    public IRequestProgressDilaog getRequestProgressDilaog() {
        // Built on first use from the current context and then reused; a factory passed to
        // setRequestProgressDilaog before execution replaces the default.
        if (null == this.requestProgressDilaog) {
            this.requestProgressDilaog = new MPRequestProgressDialog(getContext());
            return this.requestProgressDilaog;
        }
        return this.requestProgressDilaog;
    }

    /**
     * 设置Request的进度对话框
     * @param aRequestProgressDilaog IRequestProgressDilaog 实例
     */
    public void setRequestProgressDilaog(IRequestProgressDilaog aRequestProgressDilaog) {
        this.requestProgressDilaog = aRequestProgressDilaog;
    }

    /**
     * 是否显示进度对话框
     * @return boolean 是否显示
     */
    protected boolean isShowProgressDialog() {
        // True only for a non-finishing Activity context, an existing dialog and style 11 or 12;
        // an application context or a finishing activity gives false.
        return (getContext() != null && getContext() instanceof Activity && !((Activity) getContext()).isFinishing() 
                && getProgressDialog() != null && (progressStyle == 12 || progressStyle  ==  11));
    }
    
    protected Context getContext() {
        return context;
    }

    /**
     * 获取进度对话框
     * @return ProgressDialog 实例
     */
    public IProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * 设置进度对话框风格
     * @param progressStyle 进度对话框风格
     */
    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
    }

    /**
     * 获取进度对话框式样
     * @return int 进度对话框式样
     */
    protected int getProgressStyle() {
        return progressStyle;
    }
    
    /**
     * 根据进度风格显示进度对话框
     * @param aProgressStyle int 进度对话框风格
     */
    public void showDefaultProgress(int aProgressStyle) {
        // Only records the style; the dialog is built in onPreExecute, and only when bindDialog is
        // true.
        setProgressStyle(aProgressStyle);
    }
    
    /**
     * 当前接口对象是否作为调用ACTION时的回调
     * 
     * @return IRequestCallBack 实例
     */
    public IW3SRequestCallBack getRequestCallBack() {
        return requestCallBack;
    }
    
    /**
     * 当前接口对象是否作为调用ACTION时的回调
     * @param requestCallBack 回调
     */
    public void setRequestCallBack(IW3SRequestCallBack requestCallBack) {
        this.requestCallBack = requestCallBack;
    }
}
