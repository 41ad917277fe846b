package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.todoview.todofile.TodoFile;
import huawei.w3.localapp.todo.detail.todoview.todofile.TodoIDeskOpenFileUtil;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 待办附件：类型为file时使用此类型
 * <p>
 * One attachment of the form. Its value is the file name; a tap downloads the file from the
 * to-do servlet and opens it (TodoIDeskOpenFileUtil). The first file view of a region collects
 * the region's file views in listTodoFilesView, and lists those without a caption of their own
 * under its own row.
 */
public class TodoFilesView extends TodoView {

    /** File views of the region; set only on the region's first file view. */
    public List<TodoFilesView> listTodoFilesView;

    /** File views already given a row under this one. */
    private final List<TodoFilesView> listedFilesViews = new ArrayList<TodoFilesView>();

    /** The file this view stands for. */
    private String fileName;

    public TodoFilesView(Context context) {
        super(context);
    }

    public TodoFilesView(Context context, View parent, JSONObject json) throws Exception {
        super(context);
        dataInit(context, parent, json);
        fileName = json.has("value") ? json.getString("value") : "";
        setShowKeyText(context, json);
        setShowValueText(context, json);
        if (parent instanceof TodoRegion) {
            setImageBtn(context, json);
            setSeparateLine(context, json);
        }
        setOnClickListener(this);
        // The first file view of a region gathers the others (the region adds each file view,
        // this one included, to the list).
        if (parentRegion != null && parentRegion.getCurTodoFilesView() == null) {
            listTodoFilesView = new ArrayList<TodoFilesView>();
            parentRegion.setCurTodoFilesView(this);
        }
        if ("1".equals(hidden)) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowValueText(Context context, JSONObject json) throws Exception {
        super.setShowValueText(context, json);
        med_value.setText(fileName);
        med_value.setTextColor(Color.parseColor("#0c4ea4"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // File views without a caption are not placed in the region; they get a row here.
        if (listTodoFilesView != null && line_layout != null) {
            for (final TodoFilesView fileView : listTodoFilesView) {
                if (fileView == this || fileView.getParent() != null || listedFilesViews.contains(fileView)) {
                    continue;
                }
                TextView row = new TextView(context);
                row.setText(fileView.getFileName());
                row.setTextSize(TODO_TEXTSIZE_16);
                row.setTextColor(Color.parseColor("#0c4ea4"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                lp.bottomMargin = margin;
                row.setLayoutParams(lp);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileView.openFile();
                    }
                });
                listedFilesViews.add(fileView);
                line_layout.addView(row);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        openFile();
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Downloads the attachment for the current task and opens it.
     */
    public void openFile() {
        if (fileName == null || "".equals(fileName) || !(context instanceof Activity)) {
            return;
        }
        String taskUUID = ((Activity) context).getIntent().getStringExtra("taskUUID");
        String fileType = fileName.substring(fileName.lastIndexOf('.') + 1);
        String openType = viewJson.optString("openType");
        TodoFile todoFile = new TodoFile(fileName, fileType, openType, taskUUID, Commons.getUserName());

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "getToDoFile");
        params.put("taskuuid", taskUUID);
        params.put("fileName", fileName);
        params.put("fileId", viewJson.optString("fileId", id));
        params.put("attachFlag", viewJson.optString("attachFlag"));
        params.put("lang", RLUtility.getRequestLang(context));
        new TodoIDeskOpenFileUtil(context, todoFile, params);
    }
}
