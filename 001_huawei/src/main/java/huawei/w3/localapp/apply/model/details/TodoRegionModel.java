package huawei.w3.localapp.apply.model.details;

import android.text.TextUtils;

import huawei.w3.localapp.apply.common.TodoViewType;

import java.util.List;

public class TodoRegionModel extends TodoViewModel {
    /**
     * 序列化
     */
    private static final long serialVersionUID = -6243466762669802602L;

    private String collapsed;

    public String getCollapsed() {
        return collapsed;
    }

    public void setCollapsed(String collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public List<TodoRegionModel> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<TodoRegionModel> children) {
        this.children = children;
    }

    @Override
    public TodoViewType getTodoType() {
        return TodoViewType.parseTodoViewType(type, true, true, false);
    }

    @Override
    public TodoViewModel findValueNullModel() {
        TodoViewModel model = null;
        // A hidden region is never reported, whatever its contents.
        if ("1".equals(getHidden())) {
            return model;
        }

        // 必填但没有子项时不作为未填写项返回
        if (!TextUtils.isEmpty(name) && "1".equals(getValidate()) && (this.operations == null || this.operations.size() == 0)) {
            return model;
        }

        if (operations != null) {
            // 逐个查找未填写的必填项
            for (int i = 0; i < operations.size(); i++) {
                TodoViewModel todoViewModel = operations.get(i);
                // The child's search runs once for the test and again for the returned value. The
                // first match in list order wins, and null means every operation passed or the
                // list is null.
                if (todoViewModel.findValueNullModel() != null) {
                    return todoViewModel.findValueNullModel();
                }
            }
        }
        return null;
    }

}
