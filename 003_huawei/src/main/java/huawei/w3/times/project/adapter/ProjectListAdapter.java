/*
 * Adapter for the top-level project list. Rows show the project code over the project name with
 * the right arrow visible, and pages are loaded by a ProjectSearchTask built from the request
 * params.
 */
package huawei.w3.times.project.adapter;

import android.content.Context;

import huawei.w3.times.project.http.ProjectSearchTask;
import huawei.w3.times.project.model.ProjectItem;
import huawei.w3.times.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import java.util.List;

/**
 * 
 * 项目列表
 * 
 */
public class ProjectListAdapter extends BaseProjectListAdapter<ProjectItem> {

    public ProjectListAdapter(Context context, List<ProjectItem> listItems) {
        super(context, listItems);
        // Set in the constructor so the flag is already true when getView draws the first row.
        this.showRightArrow(true);
    }

    @Override
    public void refreshConvertView(ViewHolder holder, int position) {
        ProjectItem projectItem = getListItems().get(position);

        holder.titleTextView.setText(projectItem.projectCode);
        holder.detailTextView.setText(projectItem.projectName);
    }

    @Override
    protected MPPullToRefreshTask<List<ProjectItem>> initRequestTask(int requestType, String url, Object params) {
        return new ProjectSearchTask(params);
    }

}
