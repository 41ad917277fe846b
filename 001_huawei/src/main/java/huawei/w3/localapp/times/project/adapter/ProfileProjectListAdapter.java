/*
 * Adapter for the personal project list, loading rows through ProfileProjectTask. Each row shows
 * project code and name as title and sub-project code and name as detail, and the title is drawn
 * in the detail color when the row's subProjectID is in the map given to setSelectedProjects.
 */
package huawei.w3.localapp.times.project.adapter;

import android.content.Context;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.R;
import huawei.w3.localapp.times.project.http.ProfileProjectTask;
import huawei.w3.localapp.times.project.model.ProfileProjectItem;

import java.util.HashMap;
import java.util.List;

/**
 * 个人项目-列表框专用Adapter
 */
public class ProfileProjectListAdapter extends BaseProjectListAdapter<ProfileProjectItem> {

    /**
     * Selected sub-projects keyed by subProjectID; only whether a key maps to a non-null value is
     * read. refreshConvertView looks up every row here, so the map has to be set before the list
     * draws its first row.
     */
    private HashMap<String, Integer> selectedProjects = null;

    public ProfileProjectListAdapter(Context context, List<ProfileProjectItem> listItems,
            IHttpErrorHandler errorInterface) {
        super(context, listItems, errorInterface);

        // 不显示右侧的箭头
        this.showRightArrow(false);
    }

    /**
     * 刷新ConvertView.
     */
    @Override
    public void refreshConvertView(ViewHolder holder, int position) {
        // 获取这个列表项的数据参数
        ProfileProjectItem profileProjectItem = this.getListItems().get(position);

        // 构造显示文字.
        holder.titleTextView.setText(profileProjectItem.projectCode + "/" + profileProjectItem.projectName);
        // The two parts are joined with "/", so code P1 and name Alpha show as "P1/Alpha".
        holder.detailTextView.setText(profileProjectItem.subProjectCode + "/" + profileProjectItem.subProjectName);
        // 设置为已选颜色.
        if (selectedProjects.get(profileProjectItem.subProjectID) != null) {
            // Both branches set the title color because a recycled row would otherwise keep the
            // color of the item it last showed.
            holder.titleTextView.setTextColor(this.getContext().getResources()
                    .getColor(R.color.times_project_listitem_detail_color));
        } else {
            holder.titleTextView.setTextColor(this.getContext().getResources()
                    .getColor(R.color.times_project_listitem_title_color));
        }
        holder.detailTextView.setTextColor(this.getContext().getResources()
                .getColor(R.color.times_project_listitem_detail_color));

    }

    /**
     * 获取用于生成列表数据的请求任务.
     * @param errorInterface
     * @return
     */
    @Override
    protected MPPullToRefreshTask<List<ProfileProjectItem>> initRequestTask(IHttpErrorHandler errorInterface) {
        return new ProfileProjectTask(this.getContext(), errorInterface, this.getListviewRefreshHandler());
    }

    /**
     * 设置已选的项目.
     * @param selectedProjects
     */
    public void setSelectedProjects(HashMap<String, Integer> selectedProjects) {
        this.selectedProjects = selectedProjects;
    }
}
