/*
 * Holds one saved search: the keyword, its type, the area it applies to and when it was saved.
 * Instances are rebuilt from JSON, either from a raw string through fromJson or from the json
 * column of a database row through fromCursor. The stored text must therefore use these field
 * names.
 */
package huawei.w3.localapp.hwbus.vo;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

public class SearchVo extends BaseVO {
    private static final long serialVersionUID = 1L;
    
    /** 关键字 */
    private String keyword;
    /** 关键字类型 */
    private String keywordType;
    /** 城市或园区 */
    private String areaId;
    /** 搜索时间 */
    private Long saveTime;

    private String creationUserCN;

    private String lastUpdateUserCN;
    
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeywordType() {
        return keywordType;
    }

    public void setKeywordType(String keywordType) {
        this.keywordType = keywordType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Overrides the inherited accessors so the creator and updater names are kept in this class's
     * own fields.
     */
    @Override
    public String getCreationUserCN()
    {
        return creationUserCN;
    }

    @Override
    public void setCreationUserCN(String creationUserCN)
    {
        this.creationUserCN = creationUserCN;
    }

    @Override
    public String getLastUpdateUserCN()
    {
        return lastUpdateUserCN;
    }

    @Override
    public void setLastUpdateUserCN(String lastUpdateUserCN)
    {
        this.lastUpdateUserCN = lastUpdateUserCN;
    }
    
    public Long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }
    
    /**
     * Reads the json column of the cursor's current row, so the cursor must already be positioned
     * on a row; the parsed object is returned as is.
     */
    public static SearchVo fromCursor(Cursor cursor) {
        SearchVo search = fromJson(cursor.getString(cursor.getColumnIndex("json")));
        return search;
    }

    public static SearchVo fromJson(String json) {
        SearchVo search = JsonUtils.parseJson2Object(json, SearchVo.class);
        return search;
    }
}
