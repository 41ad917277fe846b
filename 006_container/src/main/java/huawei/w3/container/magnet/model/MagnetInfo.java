/*
 * Serializable description of one magnet content block: names, descriptions, per-language
 * positions, tab names and data URLs, status, display style, page size and refresh behaviour, plus
 * the string codes these fields take. The language-dependent getters compare Commons.getLanguage()
 * with "en" and return the English field on a match and the Chinese field for any other language.
 * getOnlyId joins name, tab name and style into the key that BlockContentPresenter uses for its
 * cache. isLangMatch checks the supported-language code against the request language, and
 * getShowLinesInt turns the stored page size text into a number, with 5 as the fallback.
 */
package huawei.w3.container.magnet.model;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.io.Serializable;

public class MagnetInfo implements Serializable{
    
    /**
     * 支持语言：0 中英文，1 中文，2 英文
     */

    public static final String LANG_CN_EN = "0";
    
    public static final String LANG_CN = "1";
    
    public static final String LANG_EN = "2";
    
    /**
     * 链接类型
     * 0：无链接
     * 1：视频
     * 2：图片
     */
    public static final String LINK_TYPE_NONE = "0";
    public static final String LINK_TYPE_VIDEO= "1";
    public static final String LINK_TYPE_PIC  = "2";
    
    /**
     * 标签页模式：0 单列表模式，1 分标签页模式
     */

    public static final String TAP_STYLE_SINGLE     = "0";
    public static final String TAP_STYLE_MULTITAB   = "1";
    
    
    /**
     * 内容展示模板
     * 1：右击查看更多文章内容块（标题列表-数字开头+显示标题+圆点)
     * 2：右击查看更多文章列表内容块（标题列表-序列开头+显示标题)
     * 3：标题样式内容块(标题列表-无序列-图片+关键字+显示标题)
     * 4：单行标题样式+单行文本样式内容块（标题列表-无序列-显示标题+显示文本）
     * 5：标题样式+扩展文本样式内容块（标题列表-无序列-显示标题+显示文本多行显示但高度确定（不更多支持滑动）
     * 6：图片轮播样式内容块（标题无，图片+标题+描述）
     * 7：图片（带标题）样式内容块
     * 8：图片（带标题和描述）样式内容块
     */

    public static final String STYLE_TYPE_TITLE_NUM         = "1";

    public static final String STYLE_TYPE_SEQUENCE_TITLE    = "2";

    public static final String STYLE_TYPE_TITLE             = "3";

    public static final String STYLE_TYPE_TITLE_ONE_DESCRIBE= "4";

    public static final String STYLE_TYPE_TITLE_MORE_DESCRIBE= "5";

    public static final String STYLE_TYPE_PICS_ATUO_PLAY     = "6";

    public static final String STYLE_TYPE_PIC_TITLE     = "7";

    public static final String STYLE_TYPE_PIC_TITLE_DESCRIBE     = "8";

    /**
     * refreshType
     * 1：刷新
     * 2：切换不重新请求（前提是已经请求到数据）
     */

    public static final String REFRESH_TYPE_REFRESH         = "1";

    public static final String REFRESH_TYPE_CHANGE_GROUP    = "2";

    /**
     * 更多相关入口：0不添加至更多，1需要添加
     */

    public static final String NOTADD = "0";
    public static final String ADDED  = "1";
    
    /**
     * 标签类型
     */

    public static final String TYPE_MOULD         = "6";

    public static final String TYPE_BUNDLE        = "7";

    /**
     * 状态码：1：有效，2：无效，3：强制无效
     */

    public static final String STATUS_VALID         = "1";

    public static final String STATUS_INVALID       = "2";

    public static final String STATUS_INVALID_FORCE = "3";

    /**
     * 广播意图，用于调用刷新ListView操作
     */

    public static final String ACTION_REFRESH_LISTVIEW = "magent_listview_refresh";
    
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_TYPE_REFRESH = "1";
    public static final String INTENT_TYPE_ADD = "2";
    public static final String INTENT_TYPE_DELETE = "3";
    public static final String INTENT_TYPE_CLEAR = "4";
    public static final String INTENT_TYPE_TOTOP = "5";
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts as NOTADD; its getter isAdd() returns this string code, not a boolean.
     */
    private String isAdd = NOTADD;
    
    private String id;

    private String nameEn;

    private String nameCn;

    private String DescCn;

    private String DescEn;

    /**
     * Both positions start at 10000 until they are set; setPosition writes only the one for the
     * current language.
     */
    private int position_en = 10000;

    private int position_cn = 10000;

    private String type;

    private String iconUrl;

    private String publishDate;

    /**
     * When this is null, isLangMatch returns false.
     */
    private String supportlang;

    /**
     * Starts as STATUS_VALID, so a new object counts as valid; if it is set to null, isValid()
     * throws NullPointerException because it calls equals on it.
     */
    private String status = STATUS_VALID;
    
    private String attachedAppId;
    
    private String pluginViewPara;
    
    private String matchAppVersion;
    
    /**
     * 以下参数为模式（6）时才有用
     */
    private String isMultiTab = "";
    
    private String tabNameEn = "";
    
    private String tabNameCn = "";

    private String dataUrlEn = "";

    private String dataUrlCn = "";

    private String detailParas = "";

    private String showFieldMain = "";

    private String showFieldItems = "";

    private String contentShowStyle = "";
    
    /**
     * Stored as text; getShowLinesInt parses it to get the page size.
     */
    private String showLines = "";
    
    private String refreshType = "";
    
    /**
     * 文字/图片模块的点击动作
     */
    private String linkType = LINK_TYPE_NONE;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String isAdd()
    {
        return isAdd;
    }

    public void setAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Returns the name of the position field for the current language: "position_en" when the
     * language is "en", otherwise "position_cn".
     */
    public static String getSortWord()
    {
        String lang = Commons.getLanguage();
        return lang.equals("en") ? "position_en"
                : "position_cn";
    }

    /**
     * Only the position for the current language changes; the other language's position keeps its
     * value.
     */
    public void setPosition(int position)
    {
        String lang = Commons.getLanguage();
        if (lang.equals("en"))
        {
            this.position_en = position;
        }
        else
        {
            position_cn = position;
        }
    }
    
    public int getPositionEn() {
        return position_en;
    }
    
    public void setPositionEn(int positionEn) {
        this.position_en = positionEn;
    }
    
    public int getPositionCn() {
        return  position_cn;
    }
    
    public void setPositionCn(int positionCn) {
        this.position_cn = positionCn;
    }
    
    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }
    
    
    public String getNameCn() {
        return nameCn;
    }


    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    /**
     * 
     * @return  获取名称
     */
    public String getName(Context context) {
        
        // nameEn and nameCn have no default, so the result can be null when the chosen field was
        // never set.
        return Commons.getLanguage().equals("en") ?
                nameEn : nameCn;
    }
    
    
    /**
     * 
     * @return 获取描述
     */
    public String getDesc() {
        // Uses the same "en" test as getName; any language other than "en" returns the Chinese
        // description.
        return Commons.getLanguage().equals("en") ?
                DescEn : DescCn;
    }
    
    public String getDescCn() {
        return DescCn;
    }

    public void setDescCn(String descCn) {
        DescCn = descCn;
    }
    
    public String getDescEn() {
        return DescEn;
    }

    public void setDescEn(String descEn) {
        DescEn = descEn;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
    

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPublishDate()
    {
        return publishDate;
    }

    public void setPublishDate(String publishDate)
    {
        this.publishDate = publishDate;
    }

    public String getSupportlang()
    {
        return supportlang;
    }

    public void setSupportlang(String supportlang)
    {
        this.supportlang = supportlang;
    }

    

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    
    public String getAttachedAppId() {
        return attachedAppId;
    }

    public void setAttachedAppId(String attachedAppId) {
        this.attachedAppId = attachedAppId;
    }

    /**
     * 语言是否匹配
     * 
     * @param context
     * @return true：匹配；false：不匹配
     */
    public boolean isLangMatch(Context context) {
        // Returns true when supportlang is "0" or equals the request language from
        // MagnetCommonUtils; for example, supportlang "2" matches only when that call returns "2",
        // and null always gives false.
        if (null == this.supportlang) {
            return false;
        } else {
            // 0：中、英文
            boolean isLang = this.supportlang.equals(LANG_CN_EN);
            if (isLang) {
                return true;
            }
            else {
                String lang = MagnetCommonUtils.getMagnetRequestLang(context);
                if (this.supportlang.equals(lang)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean isValid() {
        // True only when status equals STATUS_VALID ("1").
        return status.equals(STATUS_VALID);
    }

    public String getPluginViewPara() {
        return pluginViewPara;
    }

    public void setPluginViewPara(String pluginViewPara) {
        this.pluginViewPara = pluginViewPara;
    }
    
    

    public String getMatchAppVersion() {
        return matchAppVersion;
    }

    public void setMatchAppVersion(String matchAppVersion) {
        this.matchAppVersion = matchAppVersion;
    }

    public String getIsMultiTab() {
        return isMultiTab;
    }

    public void setIsMultiTab(String isMultiTab) {
        this.isMultiTab = isMultiTab;
    }

    
    
    public String getTabName(Context context) {
        return Commons.getLanguage().equals("en") ?
                tabNameEn : tabNameCn;
    }
    
    
    public String getOnlyId(Context ctx) {
        // Builds name_tab_style, for example name "News", empty tab and style "3" give "News__3";
        // a null name appears as "null". BlockContentPresenter puts "magnet_" in front of this to
        // read and write its cache, so changing the format leaves earlier cached lists
        // unreachable.
        return getName(ctx) + "_" + getTabName(ctx) + "_" +
                getContentShowStyle();
    }

    public String getTabNameEn() {
        return tabNameEn;
    }

    public void setTabNameEn(String tabNameEn) {
        this.tabNameEn = tabNameEn;
    }

    public String getTabNameCn() {
        return tabNameCn;
    }

    public void setTabNameCn(String tabNameCn) {
        this.tabNameCn = tabNameCn;
    }
    
    
    
    public String getDataUrl(Context context) {
        // Chooses the data URL for the current language with the same "en" test; either URL is ""
        // until it is set.
        return Commons.getLanguage().equals("en") ?
                dataUrlEn : dataUrlCn;
    }
    
    
    public String getDataUrlEn() {
        return dataUrlEn;
    }

    public void setDataUrlEn(String dataUrlEn) {
        this.dataUrlEn = dataUrlEn;
    }

    public String getDataUrlCn() {
        return dataUrlCn;
    }

    public void setDataUrlCn(String dataUrlCn) {
        this.dataUrlCn = dataUrlCn;
    }

    public String getDetailParas() {
        return detailParas;
    }

    public void setDetailParas(String detailParas) {
        this.detailParas = detailParas;
    }

    public String getShowFieldMain() {
        return showFieldMain;
    }

    public void setShowFieldMain(String showFieldMain) {
        this.showFieldMain = showFieldMain;
    }

    public String getShowFieldItems() {
        return showFieldItems;
    }

    public void setShowFieldItems(String showFieldItems) {
        this.showFieldItems = showFieldItems;
    }

    public String getContentShowStyle() {
        return contentShowStyle;
    }

    public void setContentShowStyle(String contentShowStyle) {
        this.contentShowStyle = contentShowStyle;
    }

    public String getShowLines() {
        return showLines;
    }
    
    /**
     * Parses showLines and falls back to 5 when parsing throws; for example "3" gives 3, and the
     * default "" or text such as "abc" gives 5.
     */
    public int getShowLinesInt() {
        int result;
        try {
            result = Integer.valueOf(showLines);
        } catch(Exception e) {
            result = 5;
        }
        return result;
    }
    
    public void setShowLines(String showLines) {
        this.showLines = showLines;
    }

    public String getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }
    
    
    
    /**
     * Prints only id, both names, attached app id, status, app version, plugin parameters and
     * type, one per line.
     */
    @Override
    public String toString() {
        return "MagnetInfo{\n" +
                ", id=" + id + "\n" +
                ", nameEn=" + nameEn + "\n" +
                ", nameCn=" + nameCn + "\n" +
                ", attachedAppId=" + attachedAppId + "\n" +
                ", status=" + status + "\n" +
                ", matchAppVersion=" + matchAppVersion + "\n" +
                ", pluginViewPara=" + pluginViewPara + "\n" +
                ", type=" + type + "\n" +
                '}';
    }

}
