package huawei.w3.localapp.apply.model.details;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer when a form value changes or a linked field is requested: flag "0" with a
 * message for an error, else the changed views (operations) or whole regions (fields) to put into
 * the form, and values for the form's hidden info.
 */
public class TodoChangeDataModel implements Serializable {

    private static final long serialVersionUID = -2871367524581197374L;

    private String flag;

    private String msg;

    private List<TodoViewModel> operations;

    private List<TodoRegionModel> fields;

    private transient JSONObject hiddenInfo;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TodoViewModel> getOperations() {
        return operations;
    }

    public void setOperations(List<TodoViewModel> operations) {
        this.operations = operations;
    }

    public List<TodoRegionModel> getFields() {
        return fields;
    }

    public void setFields(List<TodoRegionModel> fields) {
        this.fields = fields;
    }

    public JSONObject getHiddenInfo() {
        return hiddenInfo;
    }

    public void setHiddenInfo(JSONObject hiddenInfo) {
        this.hiddenInfo = hiddenInfo;
    }
}
