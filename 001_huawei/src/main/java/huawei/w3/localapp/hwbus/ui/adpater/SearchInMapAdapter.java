/*
 * Shows map search tips, coloring where the current keyword appears in each tip's name and showing
 * its district below. Rows are recycled through a ViewHolder. setKeyword must be called before the
 * list draws, because getView passes the keyword straight to String.contains, which throws on
 * null.
 */
package huawei.w3.localapp.hwbus.ui.adpater;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;

import huawei.w3.R;

/**
 * 地图搜索的结果的Adapter
 *
 */
public class SearchInMapAdapter extends ArrayAdapter<Tip> {

	/** 搜索关键词 */
	private String keyword;

	public SearchInMapAdapter(Context context) {
		super(context, 0);
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvSnippet;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.hwbus_search_in_map_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_map_title);
			holder.tvSnippet = (TextView) convertView
					.findViewById(R.id.tv_map_snippet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Tip tip = getItem(position);
		String title = tip.getName();

		// Only the first occurrence is colored. For example, title "ABCBC" with keyword "BC" gives
		// start 1 and end 3, so the parts are "A", a colored "BC" and "BC".
		if (title.contains(keyword)) {
			int start = title.indexOf(keyword);
			int end = start + keyword.length();
			String fStr = title.substring(0, start);
			String aStr = title.substring(end, title.length());
			holder.tvTitle.setText(Html.fromHtml(fStr
					+ "<font color= '#1f7cfb'>" + keyword + "</font>" + aStr));
		} else {
			holder.tvTitle.setText(title);
		}

		String snippet = tip.getDistrict();
		// A null district leaves the snippet view's current text unchanged.
		if (snippet != null)
			holder.tvSnippet.setText(snippet);
		return convertView;
	}

}
