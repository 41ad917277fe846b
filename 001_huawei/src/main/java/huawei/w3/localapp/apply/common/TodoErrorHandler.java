/*
 * Extends the shared HTTP error handler with form-specific handling of a result's "flag" and "msg"
 * fields. It runs only after the base handler has declined the result.
 */
package huawei.w3.localapp.apply.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.utility.ToastFactory;

import org.json.JSONObject;

public class TodoErrorHandler extends MPHttpErrorHandler{
    private Context mContext;

    public TodoErrorHandler(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean handleErrorInfo(JSONObject result) {
        // handle common error
        boolean isHandled = super.handleErrorInfo(result);
        // Form-specific handling runs only when the shared handler did not handle the result.
        if (!isHandled) {
            String flag = result.optString("flag");
            String msg = result.optString("msg");
            // A result with no flag is reported as handled without showing anything.
            if (TextUtils.isEmpty(flag)) {
                return true;
            }
            isHandled = handleTodoResult(flag, msg);
        }
        return isHandled;
    }

    private boolean handleTodoResult(String flag, String msg){
        boolean isHandled = false;
        // Flag "1" is left unhandled (false) so the caller proceeds. "-1" shows a modal dialog
        // with the message and an OK button, "-2" shows nothing, and any other flag shows the
        // message as a short toast when it is non-empty. Every flag except "1" returns true.
        if(!"1".equals(flag)){
            if("-1".equals(flag)){
                IDialog dialog = new MPDialog(mContext);
                dialog.setBodyText(msg);
                if (dialog != null) {
                    dialog.setMiddleButton(
                            mContext.getResources().getString(CR.getStringsId(
                                    mContext, "mjet_alert_dialog_ok")),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // The OK button only closes the dialog; no further action
                                    // follows.
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            } else if(!"-2".equals(flag) && !TextUtils.isEmpty(msg)){
                ToastFactory.showToast(mContext, msg, Toast.LENGTH_SHORT);
            }
            isHandled = true;
        }
        return isHandled;
    }

}
