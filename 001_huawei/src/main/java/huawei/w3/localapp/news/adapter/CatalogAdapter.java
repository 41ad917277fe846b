/*
 * Backs a list view with catalog entries: setData appends entries to an internal list, and getView
 * shows each entry's toString text in an inflated list_item row. It reuses a recycled row when one
 * is given. Layout and view ids are looked up by name through CR on every bind.
 */
package huawei.w3.localapp.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.news.bean.CatalogList;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; setData copies entries in rather than keeping the caller's list.
     */
    private ArrayList<CatalogList.Catalog> mList = new ArrayList<CatalogList.Catalog>();
    protected LayoutInflater mInflater;
    protected Context mContext;

    public CatalogAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Appends rather than replaces, so calling twice with the same list shows each entry twice;
     * null adds nothing. Returns this so calls can chain.
     */
    public CatalogAdapter setData(List<CatalogList.Catalog> list) {
        if (list != null) {
            mList.addAll(list);
        }
        return this;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CatalogList.Catalog getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(CR.getLayoutId(mContext, "list_item"), null);
        }
        // The final row hides its divider view named cut.
        if (position == getCount() - 1) {
            convertView.findViewById(CR.getIdId(mContext, "cut")).setVisibility(View.GONE);
        }
        TextView tv = (TextView) convertView.findViewById(CR.getIdId(mContext, "listItemTv"));
        Object o = getItem(position);
        tv.setText(o.toString());
        return convertView;
    }

}
