/*
 * Shows category rows, each with a name, an app-count line and an image loaded through Glide. The
 * last position in the list gets a separate layout when its row is first inflated. appendData and
 * resetData change the list getView reads and refresh the rows.
 */
package huawei.w3.meapstore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.model.CategoryItemModel;

import java.util.List;

public class CategoryAdapter extends BaseListAdapter<CategoryItemModel> {
    private Context context;
    private List<CategoryItemModel> mCategoryItemModels;
    public CategoryAdapter(Context context, List<CategoryItemModel> mCategoryItemModels) {
        super(context, mCategoryItemModels);
        this.context = context;
        this.mCategoryItemModels = mCategoryItemModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final int positions = position;
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is picked only when a row is inflated; a recycled row keeps whichever
            // layout it was created with.
            if (positions == mCategoryItemModels.size() - 1) {
                convertView = inflater.inflate(R.layout.category_list_item_last, null);
            } else {
                convertView = inflater.inflate(R.layout.category_list_item, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.categoryTextView = (TextView) convertView.findViewById(R.id.category_names);
            viewHolder.appCount = (TextView) convertView.findViewById(R.id.category_app_count);
            String  str =  viewHolder.appCount.toString().trim();
            viewHolder.appCount.setText(str);
            viewHolder.imgUrl = (ImageView) convertView.findViewById(R.id.category_img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The count text is the model's number followed by a string resource with no separator, so
        // "12" plus that resource reads as one string.
        String appNum = mCategoryItemModels.get(position).getAppNum();
        String app = context.getResources().getString(R.string.app_store_app_str);
        viewHolder.appCount.setText(appNum+app);
        viewHolder.categoryTextView.setText(mCategoryItemModels.get(position).getCategoryName());
        Drawable placeholder = context.getResources().getDrawable(R.drawable.app_store_office);
        // The placeholder shows while loading and also when the load fails.
        Glide.with(context).load(mCategoryItemModels.get(position).getImgUrl()).placeholder(placeholder).error(placeholder).into(viewHolder.imgUrl);
        return convertView;
    }

    /**
     * Adds to the end; existing rows stay.
     */
    public void appendData(List<CategoryItemModel> categoryItems) {
        mCategoryItemModels.addAll(categoryItems);
        notifyDataSetChanged();
    }

    /**
     * Clears the list and refills it in place, so the same list object stays shared with the
     * adapter.
     */
    public void resetData(List<CategoryItemModel> categoryItems) {
        mCategoryItemModels.clear();
        mCategoryItemModels.addAll(categoryItems);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView categoryTextView;
        public TextView appCount;
        private ImageView imgUrl;
    }
}
