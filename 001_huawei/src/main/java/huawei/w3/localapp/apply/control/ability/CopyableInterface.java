/*
 * Contract for a copy action that is handed the root view group to work on.
 */
package huawei.w3.localapp.apply.control.ability;

import android.view.ViewGroup;

/**
 * 复制功能
 */
public interface CopyableInterface {
    void copy(ViewGroup root);
}
