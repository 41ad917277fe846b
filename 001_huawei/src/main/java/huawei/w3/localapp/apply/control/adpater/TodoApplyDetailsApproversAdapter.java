/*
 * Adapter that binds each approver ContactVO into a row with name plus employee id, department,
 * and avatar. A row is inflated only when no recycled view is given, with its views cached in a
 * ViewHolder tag. The avatar starts as the default drawable; when an icon URL exists, ImageLoader
 * fetches it asynchronously, and the URL stored in the view's tag makes sure a late result is
 * applied only if the row still shows that URL.
 */
package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import huawei.w3.contact.vo.ContactVO;
import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;

import java.util.List;

/**
 * 审批人条目对象
 */
class TodoApplyDetailsApproversAdapter extends BaseListAdapter<ContactVO> {
    /**
     * 构造函数
     * @param context
     * @param items
     */
    public TodoApplyDetailsApproversAdapter(Context context, List<ContactVO> items){
        super(context, items);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = getConvertView(convertView);
        final ViewHolder holder = (ViewHolder)convertView.getTag();
        String enNameStr = items.get(position).getName();
        String employeeIdStr = items.get(position).getEmployeeId();
        // Example: name "abc" with id "123" shows "abc123"; an empty name shows the id alone, and
        // when both are empty the text is cleared.
        if (!StringUtils.isEmpty(enNameStr)) {
            if (!StringUtils.isEmpty(employeeIdStr)) {
                enNameStr = enNameStr + items.get(position).getEmployeeId();
            }
            holder.tvEnName.setText(enNameStr);
        }
        else {
            if (!StringUtils.isEmpty(employeeIdStr)) {
                holder.tvEnName.setText(employeeIdStr);
            }
            else {
                holder.tvEnName.setText("");
            }
        }
        String deptStr = items.get(position).getDepartment();
        if (!StringUtils.isEmpty(deptStr)) {
            holder.tvDept.setText(deptStr);
        }
        else {
            holder.tvDept.setText("");
        }
        String userIconUrlStr = items.get(position).getIconUrl();
        // Reset to the default icon and retag before loading, so a recycled row does not keep the
        // previous approver's picture.
        holder.ivUserIcon.setImageResource(CR.getDrawableId(context,
            "todo_apply_details_approver_icon_default"));
        holder.ivUserIcon.setTag(userIconUrlStr);
        if (!StringUtils.isEmpty(userIconUrlStr)) {
            // 放在Tag中用于处理图片异步加载错位问题
            holder.ivUserIcon.setTag(userIconUrlStr);
            if (holder.ivUserIcon.getTag() != null && holder.ivUserIcon.getTag().equals(userIconUrlStr)) {
                ImageLoader.getInstance().displayImage(userIconUrlStr, holder.ivUserIcon, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Applies the bitmap only if the view's tag still equals the loaded URI; a
                        // row recycled to another approver has a different tag and ignores this
                        // result.
                        if (loadedImage != null && imageUri != null && imageUri.equals(holder.ivUserIcon.getTag())) {
                            // Clearing the image source removes the default icon so the loaded
                            // bitmap, set as background, is visible.
                            holder.ivUserIcon.setImageBitmap(null);
                            holder.ivUserIcon.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
                        }
                    }
                });
            }
        }
        return convertView;
    }
    /**
     * 获取审批人条目
     */
    private View getConvertView(View convertView) {
        // Inflates the approver row and caches its three views in a ViewHolder tag only when no
        // view is recycled.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(CR.getLayoutId(context,
                "todo_apply_status_details_approver_item"), null);
            holder.ivUserIcon = (ImageView)convertView.findViewById(CR.getIdId(context,
                "iv_todo_apply_status_details_approver_icon"));// 审批人图标
            holder.tvEnName = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_approver_name"));// 审批人英文名
            holder.tvDept = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_approver_dept"));// 审批人所属部门
            convertView.setTag(holder);
        }
        return convertView;
    }
    class ViewHolder {
        ImageView ivUserIcon;//用户图标
        TextView tvEnName;// 用户英文名称
        TextView tvDept;// 用户所属部门
    }
}
