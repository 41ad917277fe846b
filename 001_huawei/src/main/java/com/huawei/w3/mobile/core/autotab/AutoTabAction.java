/*
 * Callback contract for reacting when an auto tab is clicked.
 */
package com.huawei.w3.mobile.core.autotab;

public interface AutoTabAction {
    void onAutoTabClick();
}
