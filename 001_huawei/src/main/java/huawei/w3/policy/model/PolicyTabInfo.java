/*
 * Holds one navigation tab as public fields filled by parsing and database code, with position
 * assigned by PolicyManager from list order. getTitle returns the English title when the language
 * is "en" in any case, otherwise the Chinese one.
 */
package huawei.w3.policy.model;

import com.huawei.w3.mobile.core.utility.Commons;

/**
 * Tab是显示在底部的导航控件中，映射到主界面的ContainerFragment的TabHost控件中，每一个Tab中可以显示一个或多个Channel的信息列表
 */
public class PolicyTabInfo {

    public PolicyTabInfo() {
    }
    /**中文首页的tab名称*/
    public String titleCn;
    /**英文首页的tab名称*/
    public String titleEn;
    /**服务端构建的唯一URI，其doAction执行执行对应的Fragment的显示*/
    public String uri;
    /**tab显示的图标的URI（服务端提供）*/
    public String icon;
    /**每个Tab页下Channel的数目，用于多Channel展示时的布局排版*/
    public String channelNum;
    /**TabAdapter构建时，会根据tab的属性调用对应的构造函数*/
    public String reserve;
    /**
     * Stays 0 until PolicyManager numbers the tabs before storing them.
     */
    public int position = 0;

    /**
     * 根据当前系统语言返回Tab的标题
     * @return
     */
    public String getTitle() {
        if(Commons.getLanguage().equalsIgnoreCase("en")) {
            return titleEn;
        }else {
            return titleCn;
        }
    }
}
