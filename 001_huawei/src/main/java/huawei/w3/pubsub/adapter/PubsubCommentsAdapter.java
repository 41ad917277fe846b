/*
 * Supplies a list adapter that shows one row per comment. The list held in items is read by
 * getCount and getItem, and getView inflates or reuses a row and fills its name, time and content
 * text views through a Holder. Callers replace the data with setItems, which triggers a redraw.
 */
package huawei.w3.pubsub.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.pubsub.vo.PubsubComment;
import huawei.w3.xmpp.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PubsubCommentsAdapter extends BaseAdapter {
	private Context context;
	private final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * Starts empty, so getCount returns 0 until setItems is first called.
	 */
	private List<PubsubComment> items = new ArrayList<PubsubComment>();

	public PubsubCommentsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only a new one is inflated; binding then
		// overwrites all three text views either way.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pubsub_comment_item, null);
		}
		bindView(convertView, position);
		return convertView;
	}

	private void bindView(View view, int position) {
		PubsubComment comment = items.get(position);
		// The three views are looked up again on every bind, because no holder is stored on the
		// row.
		Holder holder = new Holder(view);
		holder.setData(comment);
	}

	/**
	 * Returns the live list, so changes made through it show only after notifyDataSetChanged is
	 * called.
	 */
	public List<PubsubComment> getItems() {
		return items;
	}

	public void setItems(List<PubsubComment> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class Holder {
		private TextView name;
		private TextView time;
		private TextView content;

		private Holder(View view) {
			name = ((TextView) view.findViewById(R.id.name));
			time = ((TextView) view.findViewById(R.id.time));
			content = ((TextView) view.findViewById(R.id.content));
		}

		private void setData(PubsubComment comment) {
			StringBuilder userName = new StringBuilder();
			userName.append(comment.getUserName());
			// The space is added only when a user name is present: a name N and number 42 give "N
			// 42", while an empty name gives "42".
			if (!TextUtils.isEmpty(comment.getUserName())) {
				userName.append(" ");
			}
			userName.append(comment.getEmployeeNumber());
			name.setText(userName.toString());
			time.setText(DateUtil.formatDate(new Date(comment.getDate()), DATE_FORMAT));
			content.setText(comment.getContent());
		}
	}
}
