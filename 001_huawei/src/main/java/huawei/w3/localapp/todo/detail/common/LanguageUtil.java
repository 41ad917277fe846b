/*
 * Exposes the current language code from Commons.getLanguage and tests it against the zh and en
 * codes held in the Languages enum.
 */
package huawei.w3.localapp.todo.detail.common;

import com.huawei.w3.mobile.core.utility.Commons;

/**   
 * 获取语言标识。 
 */
public class LanguageUtil {

    /**
     * 获取语言标记。
     * <p>
     * <ul>
     * <li>zh表示中文</li>
     * <li>en表示英文</li>
     * </ul>
     * </p>
     */
    public static String getLanguage() {
        return Commons.getLanguage();
    }

    /**
     * 是否采用中文。
     * 
     * @return <code>true</code>代表采用中文
     */
    public static boolean isChinese() {
        // The comparison ignores case, so "ZH" counts as Chinese while "en" does not.
        return getLanguage().equalsIgnoreCase(Languages.CHINESE.name);
    }

    public static enum Languages {
        // 简体中文和英文
        CHINESE("zh"), ENGLISH("en");

        public String name;

        private Languages(String name) {
            this.name = name;
        }
    }
}
