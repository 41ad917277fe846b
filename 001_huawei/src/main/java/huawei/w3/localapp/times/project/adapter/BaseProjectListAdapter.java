/*
 * Shared row rendering for the project pickers: getView inflates or reuses a row, caches its views
 * in a ViewHolder stored as the row's tag, lets the subclass fill the text through
 * refreshConvertView, then shows or hides the right arrow by the showRightArrow flag. Subclasses
 * set the flag in their constructors and supply the list rows and the request task through the
 * pull-to-refresh base adapter.
 */
package huawei.w3.localapp.times.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;

import huawei.w3.R;

import java.util.List;

/**
 * 项目列表Adapter基类.
 * 负责基础代码复用
 * 
 * @param <T> 列表项类型
 */
public abstract class BaseProjectListAdapter<T> extends MPPullToRefreshListAdapter<T> {
    /**
     * Read on every getView call, so changing it affects only rows drawn afterward.
     */
    private boolean showRightArrow = false;

    public BaseProjectListAdapter(Context context, List<T> listItems, IHttpErrorHandler errorInterface) {
        super(context, listItems, errorInterface);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 从填充layout.xml中获得一个view
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            // Inflated without a parent, so the row is not attached here; the ListView attaches it
            // after getView returns.
            convertView = inflater.inflate(R.layout.times_project_select_list_item, null);

            // 缓存Item
            ViewHolder holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.project_name);
            holder.detailTextView = (TextView) convertView.findViewById(R.id.project_id);
            holder.rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
            // Later calls that receive this view back as convertView skip the findViewById lookups
            // and read the holder from the tag.
            convertView.setTag(holder);
        }

        // 处理数据
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // 刷新ViewHolder的ＵＩ信息
        refreshConvertView(holder, position);

        // 决定右侧指示箭头是否显示
        if (showRightArrow) {
            holder.rightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.rightArrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void showRightArrow(boolean isShow) {
        this.showRightArrow = isShow;
    }

    /**
     * ListView通用的ViewHolder类
     */
    public class ViewHolder {
        protected TextView titleTextView;
        protected TextView detailTextView;
        protected ImageView rightArrow;
    }

    /**
     * 子类从写的方法.刷新聊表项目
     * 
     * @param holder
     * @param position
     */
    public abstract void refreshConvertView(ViewHolder holder, int position);

}
