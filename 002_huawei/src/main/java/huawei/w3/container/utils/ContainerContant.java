/*
 * Names the SharedPreferences file where ContainerUtil stores the nine-grid layout index.
 */
package huawei.w3.container.utils;

public class ContainerContant {

    /**
     * 保存九宫格信息的sharedPreference的XML文件名
     */
    public static final String SHARED_FILE_NAME = "nineview";

}
