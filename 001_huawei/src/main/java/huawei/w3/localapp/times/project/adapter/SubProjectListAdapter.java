/*
 * Adapter for the sub-project list, loading rows through SubProjectSearchTask. Each row shows the
 * sub-project code as title and name as detail with no right arrow, and a title is drawn in the
 * detail color when its subProjectID has a non-null value in the map given to setSelectedProjects.
 */
package huawei.w3.localapp.times.project.adapter;

import android.content.Context;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.R;
import huawei.w3.localapp.times.project.http.SubProjectSearchTask;
import huawei.w3.localapp.times.project.model.SubProjectItem;

import java.util.HashMap;
import java.util.List;

/**
 * 子任务列表专用Adapter</br>
 * 负责子列表的内容.
 */
public class SubProjectListAdapter extends BaseProjectListAdapter<SubProjectItem> {

    /**
     * Holds the caller's map itself rather than a copy, so entries the caller adds later show on
     * rows drawn after that. It has to be set before the first row is drawn, because
     * refreshConvertView reads it for every row.
     */
    private HashMap<String, Integer> selectedProjects = null;

    public SubProjectListAdapter(Context context, List<SubProjectItem> listItems, IHttpErrorHandler errorInterface) {
        super(context, listItems, errorInterface);

        this.showRightArrow(false);
    }

    /**
     * 刷新ConvertView.
     * @param holder
     * @param position
     */
    @Override
    public void refreshConvertView(ViewHolder holder, int position) {
        // 获取这个列表项的数据参数
        SubProjectItem subProjectItem = this.getListItems().get(position);

        // 构造显示文字.
        holder.titleTextView.setText(subProjectItem.subProjectCode);
        holder.detailTextView.setText(subProjectItem.subProjectName);

        // 设置为已选颜色.
        if (selectedProjects.get(subProjectItem.subProjectID) != null) {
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
    protected MPPullToRefreshTask<List<SubProjectItem>> initRequestTask(IHttpErrorHandler errorInterface) {
        return new SubProjectSearchTask(this.getContext(), errorInterface, this.getListviewRefreshHandler());
    }

    /**
     * 设置已经选择的项目,用于改变标题颜色.
     * @param selectedProjects
     */
    public void setSelectedProjects(HashMap<String, Integer> selectedProjects) {
        this.selectedProjects = selectedProjects;
    }
}
