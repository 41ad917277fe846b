/*
 * Holds one department record read from a JSON object: the constructor keeps the object itself and
 * copies three string values out of it. The setters change only the copied fields, so after a
 * setter call getDeptInfoJson no longer matches them.
 */
package huawei.w3.localapp.apply.model.details;

import org.json.JSONObject;

/**
 * 存储部门编码、部门名称和coa编码
 * 
 */
public class TodoDeptInfoModel {
    /**
     * 部门编码
     */
    private String hrCode;
    
    /**
     * 部门名称
     */
    private String hrName;
    
    /**
     * coa编码
     */
    private String coaCode;
    
    /**
     * 上述各字段对应的json串
     */
    private JSONObject deptInfoJson;
    
    /**
     * optString yields an empty string rather than null for a missing key, and a null json fails
     * at the first optString call with a NullPointerException.
     */
    public TodoDeptInfoModel(JSONObject json){
        setDeptInfoJson(json);
        setHrCode(json.optString("hrCode"));
        setHrName(json.optString("hrName"));
        setCoaCode(json.optString("coaCode"));
    }

   
    public String getHrName()
    {
        return hrName;
    }

    
    public void setHrName(String hrName)
    {
        this.hrName = hrName;
    }

    
    public String getHrCode()
    {
        return hrCode;
    }

    
    public void setHrCode(String hrCode)
    {
        this.hrCode = hrCode;
    }

    
    public String getCoaCode()
    {
        return coaCode;
    }

    
    public void setCoaCode(String coaCode)
    {
        this.coaCode = coaCode;
    }

    
    public JSONObject getDeptInfoJson()
    {
        return deptInfoJson;
    }

    
    public void setDeptInfoJson(JSONObject deptInfoJson)
    {
        this.deptInfoJson = deptInfoJson;
    }
    
    
}
