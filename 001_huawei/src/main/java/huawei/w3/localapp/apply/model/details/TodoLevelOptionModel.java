/*
 * Serializable node in a tree of choices: each node carries its own keys and an optional list of
 * child nodes of the same type, so deeper levels are reached by walking childrenOptions. No method
 * here fills or walks the tree.
 */
package huawei.w3.localapp.apply.model.details;

import java.io.Serializable;
import java.util.List;

/**
 * 多级选项
 * 
 */
public class TodoLevelOptionModel implements Serializable {
    /**
     * 序列化
     */
    private static final long serialVersionUID = -3853583648907852512L;

    private String optionKey;

    private String showKey;

    /**
     * 下一级选项
     */
    private List<TodoLevelOptionModel> childrenOptions;

    private String currentOptionKey;

    public String getOptionKey() {
        return optionKey;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public String getShowKey() {
        return showKey;
    }

    public void setShowKey(String showKey) {
        this.showKey = showKey;
    }

    public List<TodoLevelOptionModel> getChildrenOptions() {
        return childrenOptions;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes the caller makes to it show through
     * this node.
     */
    public void setChildrenOptions(List<TodoLevelOptionModel> childrenOptions) {
        this.childrenOptions = childrenOptions;
    }

    public String getCurrentOptionKey() {
        return currentOptionKey;
    }

    public void setCurrentOptionKey(String currentOptionKey) {
        this.currentOptionKey = currentOptionKey;
    }

}
