/*
 * Adapter for the sub-project list. Rows show the sub-project code over its name with no arrow,
 * and pages come from a SubProjectSearchTask built from the request params. Titles of sub-projects
 * whose id is a key in the selected map are drawn in the detail color. setSelectedProjects must be
 * called before rows are drawn, because refreshConvertView looks up each row in that map.
 */
package huawei.w3.times.project.adapter;

import android.content.Context;

import huawei.w3.times.R;
import huawei.w3.times.project.http.SubProjectSearchTask;
import huawei.w3.times.project.model.SubProjectItem;
import huawei.w3.times.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 子项目列表
 * 
 */
public class SubProjectListAdapter extends BaseProjectListAdapter<SubProjectItem> {

    public SubProjectListAdapter(Context context, List<SubProjectItem> listItems) {
        super(context, listItems);
        this.showRightArrow(false);
    }

    @Override
    public void refreshConvertView(ViewHolder holder, int position) {
        SubProjectItem subProjectItem = getListItems().get(position);

        holder.titleTextView.setText(subProjectItem.subProjectCode);
        holder.detailTextView.setText(subProjectItem.subProjectName);

        // 设置项目是否已经添加过了
        if (selectedProjects.get(subProjectItem.subProjectID) != null) {
            holder.titleTextView.setTextColor(getContext().getResources().getColor(
                    R.color.times_project_listitem_detail_color));
        } else {
            holder.titleTextView.setTextColor(getContext().getResources().getColor(
                    R.color.times_project_listitem_title_color));
        }
        // The detail line is always colored the same; only the title color changes with selection.
        holder.detailTextView.setTextColor(getContext().getResources().getColor(
                R.color.times_project_listitem_detail_color));
    }

    @Override
    protected MPPullToRefreshTask<List<SubProjectItem>> initRequestTask(int requestType, String url, Object params) {
        return new SubProjectSearchTask(params);
    }

    /**
     * Keyed by sub-project id; only whether a lookup returns non-null matters, and the Integer
     * value is not otherwise read.
     */
    private HashMap<String, Integer> selectedProjects = null;

    public void setSelectedProjects(HashMap<String, Integer> selectedProjects) {
        this.selectedProjects = selectedProjects;
    }

}
