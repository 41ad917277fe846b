/*
 * Holds one public account node on top of XmppNode, adding a welcome message, two QR code image
 * URLs, menu text and a pinned flag. Objects are restored from a stored row by fromCursor, which
 * reads the JSON column and parses it through fromJson. getPubsubInfo prepares the inherited JSON
 * for storage by dropping its menu entry.
 */
package huawei.w3.contact.vo;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.xmpp.entity.XmppNode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共账户VO.
 */
public class W3SPubsubVO extends XmppNode {
    
    /**
     * 序列化版本号.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 欢迎信息.
     */
    private String welcomeMessage;
    
    /**
     * 二维码大图.
     */
    private String qrcodeBigUrl;
    
    /**
     * 二维码小图.
     */
    private String qrcodeSmallUrl;
    
    /**
     * 菜单文本.
     */
    private String menuText;

    /**
     * 是否顶置.
     */
    private boolean isTop;

    
    /**
     * 获取二维码大图.
     * @return
     */
    public String getQrcodeBigUrl() {
        return qrcodeBigUrl;
    }

    /**
     * 设置二维码大图.
     * @param qrcodeBigUrl 
     */
    public void setQrcodeBigUrl(String qrcodeBigUrl) {
        this.qrcodeBigUrl = qrcodeBigUrl;
    }

    /**
     * 获取二维码小图.
     * @return
     */
    public String getQrcodeSmallUrl() {
        return qrcodeSmallUrl;
    }

    /**
     * 设置二维码小图.
     * @param qrcodeSmallUrl 小图.
     */
    public void setQrcodeSmallUrl(String qrcodeSmallUrl) {
        this.qrcodeSmallUrl = qrcodeSmallUrl;
    }

    /**
     * 获取菜单文本.
     * @return
     */
    public String getMenuText() {
        return menuText;
    }

    /**
     * 设置菜单文本.
     * @param menuText 文本.
     */
    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }


    /**
     * 是否顶置.
     * @return
     */
    public boolean isTop() {
        return isTop;
    }

    /**
     * 设置顶置状态.
     * @param isTop 是否顶置.
     */
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * 将JSON转化成数据对象.
     * @param json JSON.
     * @return 数据.
     */
    public static W3SPubsubVO fromJson(String json) {
        return JsonUtils.parseJson2Object(json, W3SPubsubVO.class);
    }

    /**
     * 从游标构造对象.
     * @param cursor 游标.
     * @return 数据.
     */
    public static W3SPubsubVO fromCursor(Cursor cursor) {
        // The column index comes from the name ContactsDbInfo.getJson() gives; the object is
        // rebuilt only from that JSON text.
        W3SPubsubVO pubsubVO = fromJson(cursor.getString(cursor.getColumnIndex(ContactsDbInfo.getJson())));
                
        return pubsubVO;
    }
    
    /**
     * 获取欢迎信息.
     * @return
     */
    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    /**
     * 设置欢迎信息.
     * @param welcomeMessage 欢迎信息.
     */
    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }
    
    /**
     * 为存库获取公共账户的详细信息：移除菜单的键值对.
     * @return 公共账户的详细信息.
     */
    public String getPubsubInfo() {
        // Stays null when there is no inherited JSON or when it fails to parse; in the second case
        // the JSONException is only logged.
        String pubsubInfo = null;
        String json = getJson();
        if (json != null) {
            try {
                JSONObject dataJo = new JSONObject(json);
                // With org.json, putting a null value removes the key, so the stored copy has no
                // menu key at all; the object's own JSON string is left unchanged, because a new
                // JSONObject was parsed from it.
                dataJo.put("menu", null);
                pubsubInfo = dataJo.toString();
            } catch (JSONException e) {
                LogTools.e(e);
            }
        }
        
        return pubsubInfo;
    }
}
