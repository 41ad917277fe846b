package huawei.w3.localapp.apply.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.apply.R;
import huawei.w3.localapp.apply.common.App;
import huawei.w3.localapp.apply.common.manager.SaveDratyDB;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import com.w3.ui.widget.dialog.IW3Dialog;
import huawei.w3.localapp.apply.ui.widget.w3.widget.dialog.W3Dialog;

import org.json.JSONObject;

public class TodoDratyUtil
{
    
    /**
     * With saveType 1 the save shows a toast and, on success, finishes the Activity, so mContext
     * must then be an Activity. Any other value saves silently and leaves the screen open.
     */
    public static void saveDraft(Context mContext,int saveType)
    {
        TodoEFlowModel tem;
        if(((App)App.getInstance()).getCurrentEFlow()==null)
        {
            return;
        }
        //get the current user name
        String userName = Commons.getUserName();
        //get the app id
        String appId=((App)App.getInstance()).getCurrentEFlow().getAppId();
        //get the draft id
        String draftId=((App)App.getInstance()).getCurrentEFlow().getDraftId();
        //the content need to save to draft
        String saveValue=todoEFlowModel2Json(((App)App.getInstance()).getCurrentEFlow());
        // Empty means there was no flow or serialization failed, so no row is written.
        if(StringUtils.isEmpty(saveValue))
        {
        	return;
        }
        SaveDratyDB db=new SaveDratyDB(mContext);
        int type=0;
        
        //without a draft id of the form "appId#..." a new one is built from the app id and the current time
        if(draftId==null||draftId.split("#").length<=1)
        {
        	// For example, appId "A1" with a clock reading of 123 gives "A1#123". An id such as
        	// "A1#" also splits to one part and is replaced.
        	draftId=appId+"#"+System.currentTimeMillis();
        }
        //save the content to draft by the draft id
        type=db.updateOrInsertPushData(draftId, userName, saveValue);
        
        if (saveType == 1)
        {
            // The value returned by updateOrInsertPushData counts as success only when positive.
            if (type > 0)
            {
                ((App)App.getInstance()).setRefreshStatus(true);
                // The current flow becomes the model read back under this draft id.
                tem = db.findByIdDraty(draftId);
                ((App)App.getInstance()).setCurrentEFlow(tem);
                LogTools.w("Todo_log","[TodoDratyUtil] 保存成功");
                Toast.makeText(mContext, mContext.getString(R.string.todo_apply_draty_save_succ), Toast.LENGTH_SHORT).show();
                ((Activity)mContext).finish();
            }
            else
            {
                // On failure the Activity stays open so the user can retry or leave.
                Toast.makeText(mContext, mContext.getString(R.string.todo_apply_draty_save_fail), Toast.LENGTH_SHORT).show();
                LogTools.w("Todo_log","[TodoDratyUtil] 保存失败");
            }
        }
        else
        {
            // This silent path does the same state update but shows nothing, and a failed save
            // goes unreported.
            if (type > 0)
            {
                ((App)App.getInstance()).setRefreshStatus(true);
                tem = db.findByIdDraty(draftId);
                ((App)App.getInstance()).setCurrentEFlow(tem);
                LogTools.w("Todo_log","[TodoDratyUtil] 保存成功");
            }
        }
        
    }
    
    /**
     * Removes the stored draft of the current flow. It does nothing when there is no current flow
     * or its draft id is empty.
     */
    public static void deleteByDraft(Context mContext)
    {
        if(((App)App.getInstance()).getCurrentEFlow()==null)
        {
            return;
        }
        //get the draft id
        String draftId=((App)App.getInstance()).getCurrentEFlow().getDraftId();
        //delete the draft 
        if(StringUtils.isEmpty(draftId))
        {
        	return;
        }
        SaveDratyDB db=new SaveDratyDB(mContext);
        
        db.removeByDratyId(draftId);
        
    }
    /**
     * <p>This method will convert the todoEFlow to the json content</p>
     */
    public static String todoEFlowModel2Json(TodoEFlowModel todoEFlow)
    {
        // Stays null when the model is null or the first serialization throws.
        String todoEFlowJson = null;
        if (todoEFlow == null)
        {
            return todoEFlowJson;
        }
        try
        {
            // If a later put throws, the plain serialization from this line is still returned.
            todoEFlowJson = JsonUtils.parseObject2Json(todoEFlow);
            
            JSONObject jsonObjLocal = todoEFlow.getLocalInfo();
            JSONObject jsonObjHidden = todoEFlow.getHiddenInfo();
            JSONObject jsonObjPub=todoEFlow.getPubInfo();
            
            // The three JSONObject parts are put back by hand, replacing whatever the generic
            // serializer wrote for those keys. With org.json, putting a null value removes the
            // key.
            JSONObject newJsonObj = new JSONObject(todoEFlowJson);
            
            newJsonObj.put("localInfo", jsonObjLocal);
            newJsonObj.put("hiddenInfo", jsonObjHidden);
            newJsonObj.put("pubInfo", jsonObjPub);
            todoEFlowJson = newJsonObj.toString();
        }
        catch (Exception e)
        {
            LogTools.e("Todo_log","[TodoDratyUtil] todoEFlowModel2Json Exception", e);
        }
        return todoEFlowJson;
    }
    
    
    /**
     * The Activity finishes at once when appId is empty or the content is unchanged. Otherwise a
     * dialog asks whether to save.
     */
    public static void showDialog(final Context context,String appId,String initTodoEFlowJson)
    {
    	if(!TextUtils.isEmpty(appId)&&!compareSaveContent(context,initTodoEFlowJson))
    	{
    		IW3Dialog dialog = new W3Dialog(context);
            dialog.setTitleText(context.getResources().getString(R.string.alert_dialog_title_warn_error));
            dialog.setBodyText(context.getResources().getString(R.string.todo_apply_draty_save_dialog_msg));
            dialog.setLeftButton(context
    	            .getString(R.string.todo_apply_status_delete_no),
    	            new DialogInterface.OnClickListener() {
    	                
    	                // The "no" button discards changes and closes the screen without saving.
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                    
    	                    dialog.dismiss();
    	                    ((Activity)context).finish();
    	                }
    	            });
    	        dialog.setRightButton(
    	            context.getString(R.string.todo_apply_status_delete_yes),
    	            new DialogInterface.OnClickListener() {
    	                
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                    
    	                   // This saves with type 1, so the user sees the success or failure
    	                   // toast.
    	                   TodoDratyUtil.saveDraft(context,1);
    	                   dialog.dismiss();
    	                   ((Activity)context).finish();
    	                   
    	                }
    	            });
    	        dialog.show();
    	        
    	        
    	}else{
    		((Activity)context).finish();
    	}
    }
    
    /**
     * Returns true, meaning nothing needs saving, when there is no current flow, the initial JSON
     * is empty, or both strings are equal.
     */
    public static boolean compareSaveContent(Context context,String initTodoEFlowJson )
    {
    	boolean result=true;
    	if(((App)App.getInstance()).getCurrentEFlow()==null)
    	{
    		LogTools.e("Todo_log","[TodoDratyUtil] [compareSaveContent] ((App)App.getInstance()).getCurrentEFlow() is null!");
    		return result;
    	}
    	String tmpjsonSave=TodoDratyUtil.todoEFlowModel2Json(((App)App.getInstance()).getCurrentEFlow());
    	if(StringUtils.isEmpty(initTodoEFlowJson))
    	{
    		return result;
    	}
    	// The strings are compared exactly, so different key order counts as a change. A null
    	// serialization also counts as a change.
    	if(initTodoEFlowJson.equals(tmpjsonSave))
    	{
    		return true;
    	}else{
    		return false;
    	}
    }
    

}
