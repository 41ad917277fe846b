/*
 * Holds a list of groups and a parallel list of child lists, indexed by group position, and
 * answers the expandable list's counting and lookup calls from them, while subclasses supply the
 * group and child views. Ids are plain positions and are declared unstable, so the list view
 * cannot carry them across data changes.
 */
package com.huawei.mjet.widget.adpter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * MJet 可展开列表适配器：持有分组列表与各组的子项列表，子类实现分组与子项视图
 * @param <G> 分组类型
 * @param <C> 子项类型
 */
public abstract class MPExpandableListAdapter<G, C> extends BaseExpandableListAdapter {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected Context context;

    protected List<G> groups;

    protected List<List<C>> childs;

    public MPExpandableListAdapter(Context context, List<G> groups, List<List<C>> childs) {
        this.context = context;
        // Null arguments become empty lists, so both counts start at zero instead of failing.
        this.groups = groups != null ? groups : new ArrayList<G>();
        this.childs = childs != null ? childs : new ArrayList<List<C>>();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no child-list entry reports zero children; e.g. 3 groups with a childs list
        // of size 2 gives 0 for group 2, and a null slot also gives 0.
        if (childs == null || groupPosition >= childs.size() || childs.get(groupPosition) == null) {
            return 0;
        }
        return childs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within its own group, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
