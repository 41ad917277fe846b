/*
 * Holds one service hotline: hours, remark, email, phones, web URL, status, language and a built
 * icon URL, plus the inherited name. parseData fills the object in place from a server JSONObject
 * and returns it. Along the way it splits the phone text into a list and builds the icon URL from
 * the proxy address and serviceCallId. Stored rows come back through fromCursor, which reads the
 * JSON column and hands it to fromJson; empty text there yields null instead of an object.
 */
package huawei.w3.contact.vo;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.entity.BaseEntity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * W3S热线VO.
 */
public class W3sHotlineVO extends BaseEntity {

    /**
     * 序列化版本号.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 语言.
     */
    private String language;
    /**
     * 营业时间.
     * serviceHours from Json
     */
    private String serviceHours;

    /**
     * 备注信息.
     * remarkInfo from Json
     */
    private String remarkInfo;
    /**
     * 电子邮箱.
     * contactEmail from Json
     */
    private String email;
    /**
     * 热线图标地址.
     * 由serviceCallId拼接
     */
    private String iconUrl;
    /**
     * 服务ID.
     * serviceCallId from Json
     */
    private String serviceCallId;
    /**
     * 服务范围.
     * serviceScope from Json
     */
    private String description;
    /**
     * 联系电话号码队列.
     * contactPhone from Json
     */
    private List<String> contactPhones;
    /**
     * 联系URL.
     * contactWebUrl from Json
     */
    private String webUrl;
    /**
     * 状态.
     * status from json
     */
    private String status;
    
    /**
     * 获取语言.
     * @return
     */
    public String getLanguage() {
        return language;
    }
    
    /**
     * 设置语言.
     * @param language 语言.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
    
    /**
     * 获取状态.
     * @return
     */
    public String getStatus() {
        return status;
    }
    
    /**
     * 设置状态.
     * @param status 状态.
     */
    public void setStatus(String status) {
        this.status = status;
    }
    
    /**
     * 获取联系URL.
     * @return
     */
    public String getWebUrl() {
        return webUrl;
    }
    
    /**
     * 设置联系URL.
     * @param webUrl 联系URL.
     */
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
    
    /**
     * 获取备注信息.
     * @return
     */
    public String getRemarkInfo() {
        return remarkInfo;
    }
    
    /**
     * 设置备注信息.
     * @param remarkInfo 备注信息.
     */
    public void setRemarkInfo(String remarkInfo) {
        this.remarkInfo = remarkInfo;
    }
    
    /**
     * 获取联系电话.
     * @return
     */
    public List<String> getContactPhones() {
        return contactPhones;
    }
    
    /**
     * 设置联系电话.
     * @param contactPhones 联系电话号码队列.
     */
    public void setContactPhones(List<String> contactPhones) {
        this.contactPhones = contactPhones;
    }
    
    /**
     * 获取服务时间
     * @return
     */
    public String getServiceHours() {
        return serviceHours;
    }
    
    /**
     * 设置服务时间.
     * @param serviceHours 服务时间.
     */
    public void setServiceHours(String serviceHours) {
        this.serviceHours = serviceHours;
    }
    
    /**
     * 获取电子邮箱.
     * @return
     */
    public String getEmail() {
        return email;
    }
    
    /**
     * 设置电子邮箱.
     * @param mail 电子邮箱.
     */
    public void setEmail(String mail) {
        this.email = mail;
    }
    
    /**
     * 获取图标地址.
     * @return
     */
    public String getIconUrl() {
        return iconUrl;
    }
    
    /**
     * 设置图标地址.
     * @param iconAddr 图标地址.
     */
    public void setIconUrl(String iconAddr) {
        this.iconUrl = iconAddr;
    }
    
    /**
     * 获取服务ID.
     * @return
     */
    public String getServiceCallId() {
        return serviceCallId;
    }
    
    /**
     * 设置服务ID.
     * @param serviceId 服务ID.
     */
    public void setServiceCallId(String serviceId) {
        this.serviceCallId = serviceId;
    }
    
    /**
     * 获取服务范围.
     * @return
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * 设置服务范围.
     * @param description 服务范围.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 填充数据.
     * @param jo JSON数据.
     * @return 热线对象.
     */
    public W3sHotlineVO parseData(JSONObject jo) {
        // A null object leaves every field as it was and still returns this, so callers always get
        // the same instance back.
        if (jo != null) {
            // Each key is read only when present, so absent keys keep the field's earlier value.
            // If any getString throws, the remaining keys are skipped, fields already set stay,
            // and the exception is only logged.
            try {
                if (jo.has("serviceScope")) {
                    description = RLUtility.checkStr(jo.getString("serviceScope"));
                }
                if (jo.has("supportChannel")) {
                    // The supportChannel key fills the inherited name field rather than a field of
                    // this class.
                    name = RLUtility.checkStr(jo.getString("supportChannel"));
                }
                if (jo.has("serviceHours")) {
                    serviceHours = RLUtility.checkStr(jo.getString("serviceHours"));
                }
                if (jo.has("remarkInfo")) {
                    remarkInfo = RLUtility.checkStr(jo.getString("remarkInfo"));
                }
                // Read before the icon URL is built below, since that URL appends this id; with no
                // id from this or an earlier call, the appended text is null.
                if (jo.has("serviceCallId")) {
                    serviceCallId = RLUtility.checkStr(jo.getString("serviceCallId"));
                }
                if (jo.has("contactWebUrl")) {
                    webUrl = RLUtility.checkStr(jo.getString("contactWebUrl"));
                }
                if (jo.has("contactPhone")) {
                    //处理电话号码队列
                    contactPhones = parseContactPhones(RLUtility.checkStr(jo.getString("contactPhone")));
                }
                //解析并设置语言
                if (jo.has("language")) {
                    language = RLUtility.checkStr(jo.getString("language"));
                }
                //拼接图标地址
                iconUrl = W3SUtility.getProxy(App.getInstance()) + "/m/Service/MEAPRESTServlet?service=mcontact&services/"
                        + "userbehavior/callLinePicDownLoad/downLoad?serviceCallId=" + serviceCallId;
                // contactEmail maps to email. The status read next is kept as a string, as
                // getString turns a number into its text.
                if (jo.has("contactEmail")) {
                    email = RLUtility.checkStr(jo.getString("contactEmail"));
                }
                if (jo.has("status")) {
                    status = RLUtility.checkStr(jo.getString("status"));
                }
            } catch (JSONException e) {
                LogTools.e(e);
            }
        }
        return this;
    }

    /**
     * 转换电话号组成的字符串为号码队列.
     * @param contactPhoneStr 号码字符串.
     * @return 号码队列.
     */
    private List<String> parseContactPhones(String contactPhoneStr) {
        // Returns null for null or empty text. Otherwise it splits on commas without trimming and
        // drops trailing empty parts: "123, 456," gives 123 and " 456". Arrays.asList returns a
        // fixed-size list backed by the array, so adding or removing items later throws
        // UnsupportedOperationException.
        List<String> contactPhones = null;
        if (!TextUtils.isEmpty(contactPhoneStr)) {
            String[] phoneArr = contactPhoneStr.split(",");
            contactPhones = Arrays.asList(phoneArr);
        }
        return contactPhones;
    }

    /**
     * 从游标构造对象.
     * @param cursor 游标.
     * @return 热线.
     */
    public static W3sHotlineVO fromCursor(Cursor cursor) {
        // The JSON column of the row is found by name; when the text read from it is null or
        // empty, fromJson returns null and so does this method.
        W3sHotlineVO w3sHotlineVO = fromJson(cursor.getString(cursor.getColumnIndex(ContactsDbInfo.getJson())));
        return w3sHotlineVO;
    }
    
    /**
     * 从JSON构造对象.
     * @param json JSON数据.
     * @return
     */
    public static W3sHotlineVO fromJson(String json) {
        // TextUtils.isEmpty covers both null and an empty string, so the parser is only called
        // with some text.
        return !TextUtils.isEmpty(json) ? JsonUtils.parseJson2Object(json, W3sHotlineVO.class) : null;
    }

}
