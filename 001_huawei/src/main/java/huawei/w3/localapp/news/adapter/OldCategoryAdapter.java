/*
 * Supplies a TabScrollView with one tab button per catalog entry, labelled with the entry's name,
 * plus an image view for the tab indicator. setDate replaces the held entries, and each button is
 * styled with the tab text colour selector.
 */
package huawei.w3.localapp.news.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.R;
import huawei.w3.localapp.news.bean.CatalogList;
import huawei.w3.localapp.news.widget.TabScrollView;

import java.util.ArrayList;
import java.util.List;

public class OldCategoryAdapter extends TabScrollView.TabAdapter{
    private List<CatalogList.Catalog> mDate = new ArrayList<CatalogList.Catalog>();
    private Context mCtx;
  private int mPadding;
    public OldCategoryAdapter(Context ctx) {
    	mCtx = ctx;
		mPadding = DisplayUtils.dip2px(ctx, 5);
    }

    /**
     * Replaces the held entries; null leaves the list empty.
     */
    public void setDate(List<CatalogList.Catalog> list) {
        mDate.clear();
        if (list != null) {
            mDate.addAll(list);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CatalogList.Catalog> getDate() {
        return mDate;
    }

    @Override
    public int getCount() {
        return mDate.size();
    }

    @Override
    public CatalogList.Catalog getItem(int position) {
        return mDate.get(position);
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and builds a new button on every call, so no view is recycled.
		return (getItemView(getItem(position), position));
	}

	public View getTabView() {
		ImageView iv= new ImageView(mCtx);
		iv.setBackgroundResource(R.drawable.sub_title_select_bg1);
		
		
		return iv;
	}
    
    private View getItemView(CatalogList.Catalog obj, int id) {
		Button btn = new Button(mCtx);
		btn.setText(obj.name);

		btn.setBackgroundResource(0);
		btn.setGravity(Gravity.CENTER);
		
		// mPadding is five dips converted to pixels in the constructor and applied on all four
		// sides.
		btn.setPadding(mPadding, mPadding, mPadding, mPadding);
		btn.setSingleLine();
		btn.setTextColor(mCtx.getResources().getColorStateList(R.color.news_tab_text_selector));
		
		return (btn);
	}

    
}
