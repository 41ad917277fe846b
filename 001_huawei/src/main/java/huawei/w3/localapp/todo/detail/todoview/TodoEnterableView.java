package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.todo.detail.region.TodoRegion;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可用于点击事件进入下级子页面的一些view视图。
 * 
 */
public class TodoEnterableView extends TodoView {

    protected static final String TAG = "TodoEnterableView";
    
    /**
     * Raw comma-separated "selective" entries such as "1|A"; set only when "selective" is present
     * and non-empty.
     */
    public String[] editOptions;
    
    protected String itemChange;
    
    protected String itemChangeParams;
    
    protected String updateRealUrl;
    
    protected String initial;
    
    protected Map<String, String> editKeyValues;
    
    protected JSONArray idJsonArray;
    
    /**
     * Extra parameters for subclasses; nothing here assigns it.
     */
    protected HashMap<String, String> parameters;
    
    protected MPDialog editDialog;
    
    protected boolean childCanOnClick = true;
         
    protected Activity thisActivity;
    
    protected class ViewHolder {  
        TextView text;
        ImageView icon;
    } 

    protected class ViewHolderId {  
        TextView ucnText;
        TextView depText;
    }
    
    /**
     * Maps the text after "|" in each selective entry to the text before it, so "1|A,2|B" gives
     * {"A"→"1", "B"→"2"}; entries with no "|" are skipped.
     */
    private HashMap<String, String> operationMap;
    
    public TodoEnterableView(Context context) {
        super(context);
    }

    /**
     * 构造函数.
     * 
     * @param context 上下文
     * @param parent view父容器
     * @param viewJSON view的json信息
     * @throws Exception 异常
     */
    public TodoEnterableView(Context context, View parent, JSONObject viewJSON)
            throws Exception {
        // The pieces below must run in this order, because the key and value setup read fields
        // that dataInit fills.
        super(context);
        //数据初始化
        this.dataInit(context, parent, viewJSON);
        //view的最左侧key显示text
        this.setShowKeyText(context, viewJSON);
        //view的最右侧value显示text
        this.setShowValueText(context, viewJSON);
        //如果view是region的直接子项则显示分隔线和图标按钮
        if (parent instanceof TodoRegion) {
            this.setImageBtn(context, viewJSON);
            this.setSeparateLine(context, viewJSON);
        }
        
    }
    
    /**
     * view的基本属性初始化.
     * 
     * @param context 上下文
     * @param parent view父容器
     * @param viewJSON view的json信息
     */
    @Override
    public void dataInit(Context context, View parent, JSONObject viewJSON) {
        //设置背景白色
        this.setBackgroundColor(Color.WHITE);
        this.context = context;
        this.viewJson = viewJSON;
        try {
            //view的类型type
            this.type =viewJson.has("type") ? viewJson.getString("type").toLowerCase() : "none";
            // A missing "type" becomes "none"; the lower-casing lets later checks compare against
            // "checkbox" exactly.
            this.parent = parent;
            //得到jsonview中的属性值
            this.hidden = viewJSON.has("hidden") ? 
                        viewJSON.getString("hidden") : null;
            this.name = viewJSON.has("name") ? 
                    viewJSON.getString("name") : null;
            this.display = viewJSON.has("display") ? 
                    viewJSON.getString("display") : null;           
            this.value = viewJSON.has("value") ? 
                    viewJSON.getString("value") : null;
            this.validate = viewJSON.has("validate") ? 
                    viewJSON.getString("validate") : null;            
            // An empty id is treated as absent, so the view gets no tag.
            if (viewJSON.has("id") 
                    && !"".equals(viewJSON.getString("id"))) {
                this.id = viewJSON.getString("id");
                this.setTag(this.id);
            }
            
            if (parent instanceof TodoRegion) {
                this.parentRegion = (TodoRegion) parent;
            } else if (!(parent instanceof TodoRegion) && parent instanceof TodoView) {
                this.parentRegion = ((TodoView) parent).parentRegion;
            }
            
            // A fresh map on every call, so calling dataInit again drops earlier entries.
            editKeyValues = new HashMap<String, String>();
                      
            //设定selective的value值
            if (viewJSON.has("selective")
                    && !"".equals(viewJSON.getString("selective"))) {
                //如果有,逗号分隔，selective值,---->1|同意,2|拒绝
                this.editOptions = viewJSON.getString(
                        "selective").split(",");  
                              
                operationMap = new HashMap<String, String>();
                for (int i = 0; i < editOptions.length; i++) {
                  //如1|同意,2|拒绝  split-->opera_means:1,2  opera_options:同意,拒绝
                    if (editOptions[i].split("\\|").length > 1) {
                        operationMap.put(editOptions[i].split("\\|")[1], editOptions[i]
                                .split("\\|")[0]);
                    }                    
                }
                // An unmatched single value falls back to the value itself, and a null value gives
                // "" instead of null.
                this.currentEditValueShow = getShowTextByValue(this.value) != null
                        ? getShowTextByValue(this.value) : "";                
            } //不带下拉框的，直接value为显示值
            else {
                // With no option list, the raw value is shown as is.
                this.currentEditValueShow = this.value;         
            }           
            //获取初始值
            if ((viewJSON.has("initial") 
                    || viewJSON.has("inital")) && this.value == null) {
                this.initial = viewJSON.has("initial") 
                        ? viewJSON.getString("initial")
                                : (viewJSON.has("inital") 
                                        ? viewJSON.getString("inital") : "");                
                // For a checkbox, each comma-separated entry keeps the part after "|", or the
                // whole entry when there is no "|", so "1|A,2|B" becomes "A,B" and "1|A,X" becomes
                // "A,X".
                if ("checkbox".equals(this.type) && this.initial.contains("|")) {
                    this.value = "";
                    for (int i = 0; i < this.initial.split(",").length; i++) {
                        if (i == this.initial.split(",").length - 1) {
                            this.value += this.initial.split(",")[i].split("\\|").length > 1
                                    ? this.initial.split(",")[i].split("\\|")[1]
                                            : this.initial.split(",")[i].split("\\|")[0];
                        } else {
                            this.value += (this.initial.split(",")[i].split("\\|").length > 1
                                    ? this.initial.split(",")[i].split("\\|")[1]
                                            : this.initial.split(",")[i].split("\\|")[0]) + ",";
                        }
                    }                    
                }
                else {
                  //初始显示为第二个       
                    this.value = this.initial.split("\\|").length > 1
                            ? this.initial.split("\\|")[1] : this.initial;
                }     
                
                if (viewJSON.has("selective")) {
                    
                    // This can be null when value is a comma list and no part matches.
                    currentEditValueShow = getShowTextByValue(this.value);
                }
                //根据value值来确定显示的值
                else {
                    // value was assigned just above, so the result is value itself.
                    currentEditValueShow = this.value == null 
                            ? (this.initial != null && !"".equals(this.initial) ? this.initial : "")
                                    : this.value;
                }              
            }
            
            if ("required".equals(this.validate)) {
            }
            
            if (viewJSON.has("show")) {
                //预取出要显示的key值的文字
                currentEditKeyShow = viewJSON.getString("show").trim();
                
            }     
            //拆分部门
            if (viewJSON.has("isDeptView") 
                    && "1".equals(viewJSON.getString("isDeptView"))) {
                
                this.isDeptView = true;
            } else {
                
                this.isDeptView = false;
            }
            
            // Empty "itemChange" and "itemChangeParams" strings are stored as null, so later code
            // needs only a null check.
            if (viewJSON.has("itemChange") 
                    && !"".equals(viewJSON.getString("itemChange"))) {
                
                this.itemChange = viewJSON.getString("itemChange");
            } else {
                
                this.itemChange = null;
            }
            
            if (viewJSON.has("itemChangeParams") 
                    && !"".equals(viewJSON.getString("itemChangeParams"))) {
                
                this.itemChangeParams = viewJSON.getString("itemChangeParams");
            } else {
                
                this.itemChangeParams = null;
            }          
            
        } catch (Exception ex) {
            
            // A JSON read failure stops initialisation part way, so fields after the failing key
            // keep their earlier values.
            ex.printStackTrace();
        } 
        
    }
    
    @Override
    public void setShowKeyText(Context context, JSONObject viewJSON)throws Exception {
        
        super.setShowKeyText(context, viewJSON);
    }

    @Override
    public void setShowValueText(Context context, JSONObject viewJSON) throws Exception {
        
        super.setShowValueText(context, viewJSON);
    }

    @Override
    public void setImageBtn(Context context, JSONObject viewJSON) {
        
        super.setImageBtn(context, viewJSON);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (parent instanceof TodoView && !(parent instanceof TodoRegion)) {
            TodoView todoView = (TodoView) parent;
            todoView.onClick(view);
            this.childCanOnClick = false;
        } else {
            this.childCanOnClick = true;
        }
    }
    
    /**
     *  获取本地json信息
     * @param context 上下文
     * @param resID 资源id
     * @return 解析出的json对象，读取失败时为null
     * @throws JSONException 内容不是合法的json
     */
    public JSONObject getJsonFromFile(Context context, int resID) throws JSONException {
        // Reads the raw resource in 4096-char chunks into the writer until read returns -1. The
        // reader decodes with the platform default charset.
        int nLen = 4 * 1024;
        InputStreamReader jsonFreader = null;
        StringWriter writer = new StringWriter();
        try {           
            jsonFreader = new InputStreamReader(this.getResources().openRawResource(resID));
            char[] buf = new char[nLen];
            while (true) {
                int len = jsonFreader.read(buf);
                if (-1 == len) {
                    break;
                }
                writer.write(buf, 0, len);
            }
        } catch (Exception e) {
            LogTools.e(e);
            // An I/O or resource failure returns null, while invalid JSON content throws
            // JSONException from the parse below.
            return null;
        } finally {
            if (jsonFreader != null) {
                try {
                    // Closing happens in finally so the resource stream is released on both the
                    // success path and the null-return path; close errors are only logged.
                    jsonFreader.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }
        
        return new JSONObject(writer.toString());       
    }
    
    /**
     * 根据选项值获取显示文本.
     * 
     * @param value 选项值，多个以逗号分隔
     * @return 显示文本
     * 
     */
    public String getShowTextByValue(String value) {
        String result = null;
        
        if (value != null) {
            // With several comma-separated values, each one is mapped through operationMap and
            // unmatched parts are dropped. For example, with {"A"→"1","B"→"2"}, "A,B" gives "1,2"
            // and "A,X" gives "1".
            if (value.split(",").length > 1) {             
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < value.split(",").length; i++) {
                    String tempStr = operationMap.get(value.split(",")[i]);
                    //如果在列表中能找到代码
                    if (tempStr != null) {
                        sb.append(tempStr);
                        if (i != value.split(",").length - 1) {
                            sb.append(",");
                        }
                    }                    
                }
                // Strips the comma left behind when the last part had no match.
                if (sb.length() > 0 && sb.toString().lastIndexOf(",") == sb.toString().length() - 1) {
                    sb.deleteCharAt(sb.toString().length() - 1);
                }
                result = sb.toString();
            }
            else {              
                // A single value that is not in the map, or any value when there is no option
                // list, is returned unchanged.
                result = (operationMap != null && operationMap.get(value) != null) ? operationMap.get(value) : value;
            }
        }      
        
        return result;        
    }
    
}
