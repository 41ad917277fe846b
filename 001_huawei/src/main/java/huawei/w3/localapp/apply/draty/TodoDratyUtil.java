package huawei.w3.localapp.apply.draty;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

import huawei.w3.App;
import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.utility.ToastFactory;

import org.json.JSONObject;

public class TodoDratyUtil {

    /**
     * 保存草稿
     * @param mContext
     * @param saveType 1 表示点击保存，成功后提示并关闭页面
     */
    public static void saveDraft(final Context mContext, int saveType) {
        final String userName = MPUtils.getCurrentUser(mContext);
        String appId = App.getInstance().getCurrentEFlow().getAppId();
        String dratyId = App.getInstance().getCurrentEFlow().getDraftId();
        final String saveValue = todoEFlowModel2Json(App.getInstance().getCurrentEFlow());

        if (StringUtils.isEmpty(saveValue)) {
            return;
        }
        final SaveDratyDB saveDratyDB = new SaveDratyDB(mContext);
        if(dratyId == null || dratyId.split("#").length <= 1){
            dratyId = appId + "#" + System.currentTimeMillis();
        }
        final int saveID = saveDratyDB.updateOrInsertPushData(dratyId, userName, saveValue);

        if (saveType == 1) {
            if (saveID > 0) {
                TodoEFlowModel todoEFlowModel = saveDratyDB.findByIdDraty(dratyId);
                App.getInstance().setCurrentEFlow(todoEFlowModel);
                LogTools.w("Todo_log", "[TodoDratyUtil] 保存成功");
                ToastFactory.showToast(mContext, mContext.getString(CR.getStringsId(mContext,
                        "todo_apply_draty_save_succ")), Toast.LENGTH_SHORT);
                ((Activity)mContext).finish();
            }
            else {
                ToastFactory.showToast(mContext, mContext.getString(CR.getStringsId(mContext,
                        "todo_apply_draty_save_fail")), Toast.LENGTH_SHORT);
                LogTools.w("Todo_log", "[TodoDratyUtil] 保存失败");
            }

        }
        else {
            if (saveID > 0) {
                App.getInstance().getCurrentEFlow().setDraftId(dratyId);
                LogTools.w("Todo_log", "[TodoDratyUtil] 保存成功");
            }

        }

    }

    /**
     * 删除草稿
     * @param mContext
     */
    public static void deleteByDraft(Context mContext) {
        if (App.getInstance().getCurrentEFlow() == null) {
            return;
        }
        String dratyId = App.getInstance().getCurrentEFlow().getDraftId();
        if (StringUtils.isEmpty(dratyId)) {
            return;
        }
        final SaveDratyDB saveDratyDB = new SaveDratyDB(mContext);
        saveDratyDB.removeByDratyId(dratyId);
    }

    /**
     * todoEFlowModel 转Josn字符串
     * @param todoEFlowModel
     * @return
     */
    public static String todoEFlowModel2Json(TodoEFlowModel todoEFlowModel) {
        if (todoEFlowModel == null) {
            return null;
        }
        String dratyValue = null;

        try {
            dratyValue = JsonUtils.parseObject2Json(todoEFlowModel);

            // 单独保存实例中的属性：local info，public info，hidden info
            JSONObject localInfo = todoEFlowModel.getLocalInfo();
            JSONObject hiddenInfo = todoEFlowModel.getHiddenInfo();
            JSONObject pubInfo = todoEFlowModel.getPubInfo();
            JSONObject json = new JSONObject(dratyValue);
            json.put("localInfo", localInfo);
            json.put("hiddenInfo", hiddenInfo);
            json.put("pubInfo", pubInfo);

            dratyValue = json.toString();
        }
        catch (Exception e) {
            LogTools.e("Todo_log", "[TodoDratyUtil] todoEFlowModel2Json Exception",e);
        }

        return dratyValue;
    }

    /**
     * 弹出是否保存为草稿的确认框
     * @param context
     * @param appId
     * @param initTodoEFlowJson
     */
    public static void showDialog(final Context context, String appId, String initTodoEFlowJson) {

        if (!(TextUtils.isEmpty(appId) || compareSaveContent(context, initTodoEFlowJson))) {
            final IDialog saveDialog = new MPDialogFactory().createMJetDialog(context);
            saveDialog.setTitleVisibility(View.GONE);
            saveDialog.setBottomVisibility(View.GONE);

            View deletedView = LayoutInflater.from(context).inflate(
                    CR.getLayoutId(context, "todo_apply_status_delete_dialog"), null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView tv = (TextView) deletedView
                    .findViewById(CR.getIdId(context, "tv_todo_apply_status_delete_dialog_body"));
            tv.setText(CR.getStringsId(context, "todo_apply_draty_save_dialog_msg"));
            saveDialog.setBodyContentView(deletedView, layoutParams);
            saveDialog.setLeftButton(context.getString(CR.getStringsId(context,
                    "todo_apply_status_delete_no")), new DialogInterface.OnClickListener() { //NOSONAR
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((Activity) context).finish();//不保存则关闭
                        }
                    });
            saveDialog.setRightButton(context.getString(CR.getStringsId(context,
                    "todo_apply_status_delete_yes")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveDraft(context, 1);
                    dialog.dismiss();
                }
            });

            saveDialog.show();

        }
        else {
            ((Activity) context).finish();
        }

    }

    /**
     * 比较内容是否改变
     * @param context
     * @param initTodoEFlowJson
     * @return 未改变返回 true
     */
    public static boolean compareSaveContent(Context context, String initTodoEFlowJson) {

        boolean saveFlag = true;
        if (App.getInstance().getCurrentEFlow() != null) {
            String edJsonText = TodoDratyUtil.todoEFlowModel2Json(App.getInstance().getCurrentEFlow());

            if (initTodoEFlowJson != null && initTodoEFlowJson.equals(edJsonText)) {
                saveFlag = true;
            }
            else {
                saveFlag = false;
            }

        }
        return saveFlag;
    }
}
