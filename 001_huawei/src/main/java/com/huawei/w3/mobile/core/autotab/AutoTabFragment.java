/*
 * Contract for a fragment hosted in an auto tab, which is set up with its index and exposes its
 * tab information.
 */
package com.huawei.w3.mobile.core.autotab;

public interface AutoTabFragment {

  public void initAutoTab(int index);
  
  public AutoTabInfo getTabObject();
}
