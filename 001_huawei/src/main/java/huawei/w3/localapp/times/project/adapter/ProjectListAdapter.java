/*
 * Adapter for the project search list: rows come from ProjectSearchTask, each showing the project
 * code as title and the project name as detail, with the right arrow shown. Unlike the sub-project
 * and personal adapters it keeps no selection map and changes no text colors.
 */
package huawei.w3.localapp.times.project.adapter;

import android.content.Context;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.localapp.times.project.http.ProjectSearchTask;
import huawei.w3.localapp.times.project.model.ProjectItem;

import java.util.List;

/**
 * 项目列表框专用Adapter
 */
public class ProjectListAdapter extends BaseProjectListAdapter<ProjectItem> {
    public ProjectListAdapter(Context context, List<ProjectItem> listItems, IHttpErrorHandler errorInterface) {
        super(context, listItems, errorInterface);

        // 显示右侧的箭头
        this.showRightArrow(true);
    }

    /**
     * 刷新ConvertView.
     * 
     * @param holder
     * @param position
     */
    @Override
    public void refreshConvertView(ViewHolder holder, int position) {
        // 获取这个列表项的数据参数
        ProjectItem projectItem = this.getListItems().get(position);

        // 构造显示文字.
        holder.titleTextView.setText(projectItem.projectCode);
        holder.detailTextView.setText(projectItem.projectName);
    }

    /**
     * 获取用于生成列表数据的请求任务.
     * 
     * @see com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter#initRequestTask(com.huawei.mjet.request.error.IHttpErrorHandler)
     * @param errorInterface
     * @return
     */
    @Override
    protected MPPullToRefreshTask<List<ProjectItem>> initRequestTask(IHttpErrorHandler errorInterface) {
        return new ProjectSearchTask(this.getContext(), errorInterface, this.getListviewRefreshHandler());
    }
}
