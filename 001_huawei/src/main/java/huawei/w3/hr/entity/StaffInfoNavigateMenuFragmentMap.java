/*
 * Holds one navigation menu entry: an integer index and a string key paired with the
 * HRBaseFragment shown for it. Fields come either from the three-argument constructor or from
 * setters after the empty constructor, and nothing checks them, so a null key or fragment is
 * stored as given.
 */
package huawei.w3.hr.entity;

import huawei.w3.hr.common.HRBaseFragment;

/**
 * 导航菜单对应的Fragment实体
 * 
 */
public class StaffInfoNavigateMenuFragmentMap {

    /**
     * Fragment索引值
     */
    private int fragmentIndex;

    /**
     * Fragment关键字键值
     */
    private String key;

    /**
     * Fragment对象
     */
    private HRBaseFragment fragment;

    /**
     * StaffInfoNavigateMenuFragmentMap 的构造函数
     */
    public StaffInfoNavigateMenuFragmentMap() {
    }

    /**
     * StaffInfoNavigateMenuFragmentMap 的构造函数
     * 
     * @param fragmentIndex Fragment索引值
     * @param key Fragment关键字键值
     * @param fragment Fragment对象
     */
    public StaffInfoNavigateMenuFragmentMap(int fragmentIndex, String key, HRBaseFragment fragment) {
        // Stores the arguments unchanged; the fragment is kept by reference, so the caller and
        // this entry share the same fragment object.
        this.fragmentIndex = fragmentIndex;
        this.key = key;
        this.fragment = fragment;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    public void setFragmentIndex(int fragmentIndex) {
        this.fragmentIndex = fragmentIndex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns null when the entry was built with the empty constructor and setFragment was never
     * called.
     */
    public HRBaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(HRBaseFragment fragment) {
        this.fragment = fragment;
    }
}
