/*
 * Describes one tile on the quick-app panel and maps to the table named in @Table, each @Column
 * field going to the column it names, while refreshActionType is marked @Transient. Apart from
 * accessors it picks language-dependent values, taking the English name, tab name and data URL
 * only when the UI language is exactly "en" and the Chinese ones otherwise, and it keeps separate
 * Chinese and English sort positions. isVersionMatch, isLangMatch and isValid decide whether a
 * tile applies to the running app, and the string constants are the codes stored in the type,
 * isAdd, status, style, refresh and link fields.
 */
package huawei.w3.container.magnet.model;

import android.content.Context;

import com.huawei.mjet.datastorage.db.annotation.Column;
import com.huawei.mjet.datastorage.db.annotation.Id;
import com.huawei.mjet.datastorage.db.annotation.Table;
import com.huawei.mjet.datastorage.db.annotation.Transient;
import com.huawei.mjet.system.AppConfiguration;

import huawei.w3.base.App;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.utility.RLUtility;

import java.io.Serializable;

/**
 * 快速应用面板数据类
 * 
 */
@Table(name = "huawei_w3_container_magnet_model_MagnetInfo")
public class MagnetInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 磁贴添加标识
	 */
	public static final String ADDED = "1";
	/**
	 * 磁贴未添加标识
	 */
	public static final String NOTADD = "0";

	/**
	 * Codes stored in the type field; TYPE_MOBILE_SIGNED and TYPE_MOULD extend the list to 5.
	 */
	public static final String TYPE_IMAGE = "1";
	public static final String TYPE_TODO = "2";
	public static final String TYPE_HOT_NEWS = "3";
	/**
	 * 移动考勤
	 */
	public static final String TYPE_MOBILE_SIGNED = "4";
	/**
	 * 高级/自定义磁贴
	 */
	public static final String TYPE_MOULD = "5";
	
	  
	/**
	 * 本地刷新action
	 */
	public static final String ACTION_REFRESH_LISTVIEW = "magent_listview_refresh";
	/**
	 * 磁贴至顶
	 */
	public static final String INTENT_TYPE_TOTOP = "4";
	
	
	/**
	 * Together with INTENT_TYPE_TOTOP these give the codes 1 to 4, carried under the extra key
	 * held in INTENT_TYPE.
	 */
	public static final String INTENT_TYPE_REFRESH = "1";
	public static final String INTENT_TYPE_ADD = "2";
	public static final String INTENT_TYPE_DELETE = "3";
	public static final String INTENT_TYPE = "type";

	/**
	 * 调用小程序打开该磁贴的意向
	 */
	public static final String ACTION_FIRE_APP = "magnet.intent.action.fireapp";
	
	
	/**
	 *  主键
	 */
	@Id
	@Column(column = "id")
	private String id;

	/**
	 * 磁贴中文名字
	 */
	@Column(column = "nameCN")
	private String nameCn;
	/**
	 * 磁贴英文名字
	 */
	@Column(column = "nameEn")
	private String nameEn;
	/**
	 * 磁贴类别:1:快速应用性质；2：代办性质；3:热门新闻性质
	 */
	@Column(column = "type")
	private String type;

	@Transient
	private String refreshActionType = "0";

	/**
	 * 磁贴是否已被添加
	 */
	@Column(column = "isAdd")
	private String isAdd = NOTADD;
	/**
	 * 磁贴是否为默认磁贴
	 */
	@Column(column = "defaultAdd")
	private String defaultAdd = NOTADD;
	/**
	 * 应用磁贴图标地址
	 */
	@Column(column = "iconUrl")
	private String iconUrl;
	/**
	 * 发布日期
	 */
	@Column(column = "publishDate")
	private String publishDate;
	/**
	 * 支持的语言，0 代表中英文，1代表中文，2代表英文
	 */
	@Column(column = "supportlang")
	private String supportlang;
	/**
	 * 磁贴删除标识，0表示草稿，未发布，1表示可用，2表示不可用
	 */
	public static final String STATUS_DRAFT = "0";
	public static final String STATUS_VALID = "1";
	public static final String STATUS_INVALID = "2";
	/**
	 * Status starts as STATUS_VALID, and isValid accepts only that exact value, so both draft and
	 * invalid tiles count as not valid.
	 */
	@Column(column = "status")
	private String status = STATUS_VALID;
	/**
	 * 快速启动栏里排在第几位
	 */
	@Column(column = "position_en")
	private int position_en = 10000;
	/**
	 * 快速启动栏里排在第几位
	 */
	@Column(column = "position_cn")
	private int position_cn = 10000;
	/**
	 * 磁贴的处理实现类名
	 */
	@Column(column = "magnetClassName")
	private String magnetClassName = getClass().getName();

	@Column(column = "magnetTag")
	private String magnetTag;

	/**
	 * 绑定的自定义数据对象
	 */
	private Object bindModel;
	/**
	 * 磁贴关联的应用id
	 */
	@Column(column = "attachedAppId")
	private String attachedAppId;
	/**
	 * 磁贴需要的w3版本号
	 */
	@Column(column = "matchVersion")
	private String matchVersion;

	/**
	 * setMatchVersion keeps this number in step with the string, but setting it directly leaves
	 * matchVersion unchanged, and isVersionMatch reads the string rather than this column.
	 */
	@Column(column = "matchVersionInt")
	private int matchVersionInt;

	/**
	 * 是否显示子页签
	 */
	@Column(column = "isMultiTab")
	private String isMultiTab = "";

	/**
	 * Both tab names default to empty and are chosen by language in getTabName.
	 */
	@Column(column = "tabNameEn")
	private String tabNameEn = "";

	@Column(column = "tabNameCn")
	private String tabNameCn = "";

	/**
	 * 子页签获取数据url
	 */
	@Column(column = "dataUrlEn")
	private String dataUrlEn = "";

	/**
	 * 子页签获取数据url
	 */
	@Column(column = "dataUrlCn")
	private String dataUrlCn = "";

	/**
	 * 子页签详情链接
	 */
	@Column(column = "detailUrl")
	private String detailUrl = "";

	/**
	 * 对应服务器返回的标题
	 */
	@Column(column = "showFieldMain")
	private String showFieldMain = "";
	/**
	 * 对应服务器返回的摘要
	 */
	@Column(column = "showFieldItems")
	private String showFieldItems = "";

	/**
	 * 磁贴展开样式：显示序号1，首行标题加粗2，显示标题3，显示标题单行摘要4
	 */
	public static final String STYLE_TYPE_TITLE_NUM = "1";
	public static final String STYLE_TYPE_SEQUENCE_TITLE = "2";
	public static final String STYLE_TYPE_TITLE = "3";
	public static final String STYLE_TYPE_TITLE_ONE_DESCRIBE = "4";
	/**
	 * 标题多行摘要 5
	 */
	public static final String STYLE_TYPE_TITLE_MORE_DESCRIBE = "5";
	/**
	 * 上下滚动图片式6
	 */
	public static final String STYLE_TYPE_PICS_ATUO_PLAY = "6";
	/**
	 * 图片标题式 7
	 */
	public static final String STYLE_TYPE_PIC_TITLE = "7";
	/**
	 * 图片标题摘要式8
	 */
	public static final String STYLE_TYPE_PIC_TITLE_DESCRIBE = "8";

	/**
	 * The empty default matches none of the STYLE_TYPE codes 1 to 8.
	 */
	@Column(column = "contentShowStyle")
	private String contentShowStyle = "";

	/**
	 * Stored as text and turned into a number only by getShowLinesInt.
	 */
	@Column(column = "showLines")
	private String showLines = "";

	/**
	 * 0：系统刷新；1：用户触发刷新
	 */
	public static final String REFRESH_ACTION_TYPE_SYSTEM = "0";
	public static final String REFRESH_ACTION_TYPE_USER = "1";

	/**
	 * 磁贴更新时刷新动作："1"表示刷新，"2"表示切换组时刷新
	 */
	public static final String REFRESH_TYPE_REFRESH = "1";
	public static final String REFRESH_TYPE_CHANGE_GROUP = "2";
	/**
	 * The empty default equals neither REFRESH_TYPE code.
	 */
	@Column(column = "refreshType")
	private String refreshType = "";

	/**
	 * 磁贴正文热点链接属性： 0：无链接； 1：视频； 2：图片
	 */
	public static final String LINK_TYPE_NONE = "0";
	public static final String LINK_TYPE_VIDEO = "1";
	public static final String LINK_TYPE_PIC = "2";
	/**
	 * Links default to LINK_TYPE_NONE.
	 */
	@Column(column = "linkType")
	private String linkType = LINK_TYPE_NONE;

	/**
	 * 筛选语言的常量
	 */
	public static final String LANG_CN_EN = "0";
	/**
	 * Codes compared with supportlang in isLangMatch; LANG_CN_EN matches any language outright.
	 */
	public static final String LANG_CN = "1";
	public static final String LANG_EN = "2";

	/**
	 * Every field keeps its initialiser, so a new tile is not added, not a default tile, valid,
	 * and at position 10000 for both languages.
	 */
	public MagnetInfo() {
	}

	/**
	 * 磁贴对应id
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 磁贴是否已被添加
	 * 
	 * @return String
	 */

	public String isAdd() {
		// Returns the stored code rather than a boolean; compare it with ADDED or NOTADD.
		return isAdd;
	}

	public void setAdd(String isAdd) {
		this.isAdd = isAdd;
	}

	public String getRefreshActionType() {
		return refreshActionType;
	}

	public void setRefreshActionType(String refreshMode) {
		this.refreshActionType = refreshMode;
	}

	public static String getSortWord() {
		// Returns the column name to sort by, "position_en" when the app language is "en" and
		// "position_cn" otherwise, matching the two position columns.
		String res = "position_" + "cn";
		if (RLUtility.getLanguage(App.getAppContext()).equals("en")) {
			res = "position_" + "en";
		}
		return res;
	}

	public void setPosition(int position) {
		// Writes only the current language's position and leaves the other language's order as it
		// was.
		if (RLUtility.getLanguage(App.getAppContext()).equals("en")) {
			this.position_en = position;
		} else {
			this.position_cn = position;
		}
	}

	public int getPositionEn() {
		return position_en;
	}

	public void setPositionEn(int position_en) {
		this.position_en = position_en;
	}

	public int getPositionCn() {
		return position_cn;
	}

	public void setPositionCn(int position_cn) {
		this.position_cn = position_cn;
	}

	public int getPosition() {
		// Both locals start at Integer.MAX_VALUE and only the current language's one is filled in,
		// so the result is always that language's field. In English with position_en 3 it returns
		// 3; in Chinese with position_cn 7 the English local stays at MAX_VALUE and 7 is returned.
		int position_en = Integer.MAX_VALUE;
		int position_cn = Integer.MAX_VALUE;

		if (RLUtility.getLanguage(App.getAppContext()).equals("en")) {
			position_en = this.position_en;
		} else {
			position_cn = this.position_cn;
		}
		return position_en == Integer.MAX_VALUE ? position_cn : position_en;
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

	public String getName(Context context) {
		// Picks nameEn only for the exact "en" language code; every other code gets nameCn.
		String res = "";
		if (RLUtility.getLanguage(context).equals("en")) {
			res = nameEn;
		} else {
			res = nameCn;
		}
		return res;
	}

	/**
	 * 获取磁贴类型
	 * 
	 * @return String
	 */
	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String isDefaultAdd() {
		return defaultAdd;
	}

	public void setDefaultAdd(String defaultAdd) {
		this.defaultAdd = defaultAdd;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * 获取支持语言
	 * 
	 * @return String
	 */
	public String getSupportlang() {
		return supportlang;
	}

	/**
	 * 设置支持语言
	 * 
	 * @param supportlang
	 *            支持语言
	 */
	public void setSupportlang(String supportlang) {
		this.supportlang = supportlang;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 磁贴唯一标识
	 * 
	 * @return String
	 */
	public String getMagnetTag() {
		return magnetTag;
	}

	/**
	 * 设置磁贴标识
	 * 
	 * @param magnetTag
	 *            String 磁贴标识
	 */
	public void setMagnetTag(String magnetTag) {
		this.magnetTag = magnetTag;
	}

	public Object getBindModel() {
		return bindModel;
	}

	public void setBindModel(Object bindModel) {
		this.bindModel = bindModel;
	}

	public String getAttachedAppId() {
		return attachedAppId;
	}

	public void setAttachedAppId(String attachedAppId) {
		this.attachedAppId = attachedAppId;
	}

	public String getMatchVersion() {
		return matchVersion;
	}

	public void setMatchVersion(String matchVersion) {
		this.matchVersion = matchVersion;
		// Converts the version text at once so the numeric column is stored alongside it.
		setMatchVersionInt(MagnetCommonUtils.getW3VersionInt(matchVersion));
	}

	public int getMatchVersionInt() {
		return matchVersionInt;
	}

	public void setMatchVersionInt(int matchVersionInt) {
		this.matchVersionInt = matchVersionInt;
	}

	public String getDefaultAdd() {
		return defaultAdd;
	}

	// 版本匹配逻辑
	public boolean isVersionMatch() {
		// Both the tile's required version and the running version name are converted with
		// getW3VersionInt; a negative result on either side gives false. If they convert to 300
		// and 310 the tile matches, while 320 against 310 does not.
		boolean versionMatch = false;
		String currentVersionName = AppConfiguration.getInstance()
				.getVersionName();
		int magnetMatchVer = MagnetCommonUtils.getW3VersionInt(matchVersion);
		int w3Ver = MagnetCommonUtils.getW3VersionInt(currentVersionName);

		if ((magnetMatchVer >= 0) && (w3Ver >= 0) && (w3Ver >= magnetMatchVer)) {
			versionMatch = true;
		}
		return versionMatch;
	}

	// 语言匹配逻辑
	public boolean isLangMatch(Context context) {
		// A null supportlang hides the tile, LANG_CN_EN shows it everywhere, and otherwise it must
		// equal the request language from getMagnetRequestLang exactly.
		boolean langMatch = false;
		if (supportlang == null) {
			return false;
		} else if (supportlang.equals(LANG_CN_EN)) {
			return true;
		}

		String lang = MagnetCommonUtils.getMagnetRequestLang(context);
		if (supportlang.equals(lang)) {
			langMatch = true;
		}

		return langMatch;
	}

	public boolean isValid() {
		// Throws if status has been set to null, since equals is called on the field.
		return status.equals(STATUS_VALID);
	}

	public String getIsMultiTab() {
		return isMultiTab;
	}

	public void setIsMultiTab(String isMultiTab) {
		this.isMultiTab = isMultiTab;
	}

	public String getTabName(Context context) {
		String res = "";
		if (RLUtility.getLanguage(context).equals("en")) {
			res = tabNameEn;
		} else {
			res = tabNameCn;
		}
		return res;
	}

	public String getOnlyId(Context ctx) {
		// Joins the localized name, the localized tab name and the show style with underscores; a
		// null part appears as the text "null".
		String onlyId = getName(ctx) + "_" + getTabName(ctx) + "_"
				+ getContentShowStyle();
		return onlyId;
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
		// Same language rule as getName: the English URL only for "en", the Chinese one for
		// everything else.
		String res = "";
		if (RLUtility.getLanguage(context).equals("en")) {
			res = dataUrlEn;
		} else {
			res = dataUrlCn;
		}
		return res;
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

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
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

	// 有默认值
	public String getContentShowStyle() {
		return contentShowStyle;
	}

	public void setContentShowStyle(String contentShowStyle) {
		this.contentShowStyle = contentShowStyle;
	}

	public String getShowLines() {
		return showLines;
	}

	// 无法解析时默认5行
	public int getShowLinesInt() {
		// Any value that Integer.valueOf rejects, null included, leaves 5; "12" gives 12, and "-1"
		// parses to -1 because there is no range check.
		int res = 5;
		try {
			res = Integer.valueOf(showLines);
		} catch (Exception e) {
		}
		return res;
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
}
