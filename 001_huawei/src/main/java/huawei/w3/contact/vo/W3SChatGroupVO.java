/*
 * Holds one group chat room on top of XmppRoom, adding member count, creation time, icon and
 * status flags. Objects come from a stored row, where fromCursor reads the JSON column and
 * fromJson parses it back, or from a server object, where parseChatGroupVO maps fixed keys onto
 * the fields. Groups compare equal by jid. The spelling used for sorting swaps default room names
 * for a fixed label, and getDBPhotoUrl turns the icon URL into a JSON array string for storage.
 */
package huawei.w3.contact.vo;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.utils.Sort;
import huawei.w3.xmpp.entity.XmppRoom;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组信息ＶＯ.
 */
public class W3SChatGroupVO extends XmppRoom {
    /**
     * 序列化版本号.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 账户Id.
     */
    private String account;
    
    /**
     * 成员数量.
     */
    private int count;
    /**
     * 创建时间.
     */
    private long createDate;
    /**
     * 图标url.
     */
    private String iconUrl;
    /**
     * 是否是加载列表使用.
     */
    private boolean isLoadList;
    /**
     * 是否被剔除群聊.
     */
    private boolean isKicked;
    /**
     * 群聊是否解散.
     */
    private boolean isDismiss;
    /**
     * 是否是公共群聊.
     */
    private boolean isPublicRoom;
    
    /**
     * 是否退出群聊.
     */
    private boolean isQuit;
    
    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public long getCreateDate() {
        return createDate;
    }
    
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
    
    public String getIconUrl() {
        return iconUrl;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public boolean isLoadList() {
        return isLoadList;
    }
    
    public void setLoadList(boolean isLoadList) {
        this.isLoadList = isLoadList;
    }
    
    public boolean isKicked() {
        return isKicked;
    }
    
    public void setKicked(boolean isKicked) {
        this.isKicked = isKicked;
    }
    
    public boolean isDismiss() {
        return isDismiss;
    }
    
    public void setDismiss(boolean isDismiss) {
        this.isDismiss = isDismiss;
    }
    
    public boolean isPublicRoom() {
        return isPublicRoom;
    }
    
    public void setPublicRoom(boolean isPublicRoom) {
        this.isPublicRoom = isPublicRoom;
    }
    
    public boolean isQuit() {
        return isQuit;
    }
    
    public void setQuit(boolean isQuit) {
        this.isQuit = isQuit;
    }
    
    /**
     * 将JSON转成群组对象.
     * @param json
     * @return
     */
    public static W3SChatGroupVO fromJson(String json) {
        return JsonUtils.parseJson2Object(json, W3SChatGroupVO.class);
    }

    /**
     * 从游标中构建群对象.
     */
    public static W3SChatGroupVO fromCursor(Cursor cursor) {
        // The column is found by the name ContactsDbInfo.getJson() returns, and the whole object
        // is rebuilt from that one JSON string; other columns of the row are not read.
        W3SChatGroupVO group = fromJson(cursor.getString(cursor.getColumnIndex(ContactsDbInfo.getJson())));

        return group;
    }
    
    @Override
    public boolean equals(Object o) {
        // Null and objects of other types go to the inherited equality. Two groups match when
        // their jids are equal, whatever their other fields, so this group's jid must not be null
        // here.
        if (o == null || !(o instanceof W3SChatGroupVO)) {
            return super.equals(o);
        }
        
        return getJid().equals(((W3SChatGroupVO) o).getJid());
    }
    
    /**
     * 从JSON数据进行数据转换.
     * @param jsonObject JSON数据.
     * @return 群组数据.
     */
    public static W3SChatGroupVO parseChatGroupVO(JSONObject jsonObject) {
        W3SChatGroupVO w3sChatGroupVO = new W3SChatGroupVO();
        
        // The opt methods give defaults for missing keys: an empty string for text and 0 for
        // numbers, so a missing creationDate becomes 0.
        w3sChatGroupVO.setIconUrl(jsonObject.optString("face_120"));
        w3sChatGroupVO.setCreateDate(jsonObject.optLong("creationDate"));
        w3sChatGroupVO.setDescription(jsonObject.optString("description"));
        w3sChatGroupVO.setCount(jsonObject.optInt("num"));
        // Only the value 1 marks a public room; 0, a missing key or any other number gives false.
        w3sChatGroupVO.setPublicRoom(jsonObject.optInt("publicRoom") == 1);
        // The server's name key becomes the account, while naturalName becomes the display name.
        String account = jsonObject.optString("name");
        w3sChatGroupVO.setAccount(account);
        w3sChatGroupVO.setName(jsonObject.optString("naturalName"));
        
        return w3sChatGroupVO;
        
    }
    
    @Override
    public String getNameSpelling() {
        String nameSpelling;
        // A room name that XmppUtil treats as the default for this jid is replaced by the fixed
        // bilingual label, so all such rooms get the same spelling; the chosen text is then
        // converted by Sort.
        if (XmppUtil.isDefaultRoomName(getJid(), name)) {
            nameSpelling = "临时群Temporary Group";
        } else {
            nameSpelling = name;
        }
        return Sort.getInstance().getAllSpelling(nameSpelling);
    }
    
    /**
     * 格式化存库图像地址：转为JSON数组字符串.
     * @return 格式化的地址.
     */
    public String getDBPhotoUrl() {
        ArrayList<String> arrayList = new ArrayList<String>();
        // The single icon URL is wrapped in a one-element list, so an icon of a.png is stored as
        // the text ["a.png"].
        arrayList.add(iconUrl);
        return new JSONArray(arrayList).toString().trim();
    }
    
}
