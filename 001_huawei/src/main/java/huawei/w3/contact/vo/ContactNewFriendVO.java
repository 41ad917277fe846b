/*
 * Contact VO for a new-friend entry, which adds an origin string to the inherited contact fields.
 * It can be built from a database cursor row, from a JSON string or from a JSONObject.
 */
package huawei.w3.contact.vo;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mjet.core.parser.json.JsonUtils;

import huawei.w3.contact.manager.table.ContactsDbInfo;

import org.json.JSONObject;

/**
 * @description 新朋友VO类
 * 
 */
public class ContactNewFriendVO extends ContactVO {

    private static final long serialVersionUID = 1L;
    
    /**
     * 新朋友状态源
     */
    private String origin;
    

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Description: Cursor to VO
     * 
     * @param cursor
     */
    public static ContactNewFriendVO fromCursor(Cursor cursor) {
        ContactNewFriendVO vo = null;
        // Requires the cursor to sit on a row that has the JSON column; the stored JSON gives the
        // base object, and parseExpandAttrs then applies further values from the same cursor row.
        String json = cursor.getString(cursor.getColumnIndex(ContactsDbInfo.getJson()));
        vo = JsonUtils.parseJson2Object(json, ContactNewFriendVO.class);
        vo = parseExpandAttrs(vo, cursor);
        return vo;
    }

    /**
     * Description: Json to VO
     * 
     * @param json String
     */
    public static ContactNewFriendVO fromJson(String json) {
        ContactNewFriendVO vo = null;
        // Null or empty JSON returns null without parsing.
        if (!TextUtils.isEmpty(json)) {
            vo = JsonUtils.parseJson2Object(json, ContactNewFriendVO.class);
        }
        return vo;
    }

    /**
     * @param jsonObject JSONObject
     * @throws Exception
     */
    public static ContactNewFriendVO parseJSONObjectToVO(JSONObject jsonObject, Context context) throws Exception {

        // Passes the subclass token so the inherited parser builds a ContactNewFriendVO instead of
        // a plain ContactVO.
        ContactNewFriendVO vo = parseJSONObjectOld(jsonObject, context, ContactNewFriendVO.class);

        return vo;
    }
}
