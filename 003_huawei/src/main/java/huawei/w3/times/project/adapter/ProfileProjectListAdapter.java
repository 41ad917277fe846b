/*
 * Adapter for the profile project list. Each row shows the project code and name over the
 * sub-project code and name, and data is fetched through ProfileProjectTask. Rows whose
 * sub-project id is a key in the map from setSelectedProjects have their title drawn in the dimmer
 * detail color. setSelectedProjects must be called before rows are drawn, because
 * refreshConvertView looks up every row in that map.
 */
package huawei.w3.times.project.adapter;

import static huawei.w3.times.common.TimesConstant.COMMON_SOLIDUS;

import android.content.Context;

import huawei.w3.times.R;
import huawei.w3.times.project.http.ProfileProjectTask;
import huawei.w3.times.project.model.ProfileProjectItem;
import huawei.w3.times.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 个人档案项目列表
 * 
 */
public class ProfileProjectListAdapter extends BaseProjectListAdapter<ProfileProjectItem> {

    public ProfileProjectListAdapter(Context context, List<ProfileProjectItem> listItems) {
        super(context, listItems);
        this.showRightArrow(false);
    }

    @Override
    public void refreshConvertView(ViewHolder holder, int position) {
        ProfileProjectItem profileProjectItem = getListItems().get(position);

        // Code and name are joined by a slash, so code P1 with name Alpha shows as P1/Alpha.
        holder.titleTextView.setText(profileProjectItem.projectCode + COMMON_SOLIDUS + profileProjectItem.projectName);
        holder.detailTextView.setText(profileProjectItem.subProjectCode + COMMON_SOLIDUS
                + profileProjectItem.subProjectName);

        // 设置项目是否已经添加过了
        if (selectedProjects.get(profileProjectItem.subProjectID) != null) {
            holder.titleTextView.setTextColor(getContext().getResources().getColor(
                    R.color.times_project_listitem_detail_color));
        } else {
            holder.titleTextView.setTextColor(getContext().getResources().getColor(
                    R.color.times_project_listitem_title_color));
        }
        // The detail line always uses the detail color; only the title color shows whether the
        // sub-project is already selected.
        holder.detailTextView.setTextColor(getContext().getResources().getColor(
                R.color.times_project_listitem_detail_color));
    }

    @Override
    protected MPPullToRefreshTask<List<ProfileProjectItem>> initRequestTask(int requestType, String url, Object params) {
        return new ProfileProjectTask(params);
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
