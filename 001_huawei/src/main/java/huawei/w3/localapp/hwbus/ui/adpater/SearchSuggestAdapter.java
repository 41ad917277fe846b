/*
 * Fills the search suggestion list, one TextView per row. The first place where the typed keyword
 * appears in each suggestion is colored through Html.fromHtml. setKeyword must run before rows are
 * drawn, because a null keyword makes String.contains throw.
 */
package huawei.w3.localapp.hwbus.ui.adpater;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.vo.SearchVo;

/**
 * 关键提示字填充adapter
 *
 */
public class SearchSuggestAdapter extends ArrayAdapter<SearchVo> {

	/** 关键词 */
	private String keyword;

	public SearchSuggestAdapter(Context context) {
		super(context, 0);

	}

	static class ViewHolder {
		TextView tvResult;
	}

	/**
	 * The keyword is read on each getView call, so rows already on screen keep their old coloring
	 * until they are drawn again.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.hwbus_search_item,
					null);
			holder = new ViewHolder();
			holder.tvResult = (TextView) convertView.findViewById(R.id.tv_searchResult);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchVo searchVo = getItem(position);
		String text = searchVo.getKeyword();

		// The text is split around the first match. For example, "xABy" with keyword "AB" gives
		// start 1 and end 3, then "x" plus a colored "AB" plus "y".
		if (text.contains(keyword)) {
			int start = text.indexOf(keyword);
			int end = start + keyword.length();
			String fStr = text.substring(0, start);
			String aStr = text.substring(end, text.length());
			holder.tvResult.setText(Html.fromHtml(fStr + "<font color= '#1f7cfb'>" + keyword + "</font>" + aStr));
		} else {
			holder.tvResult.setText(text);
		}
		return convertView;
	}

}
