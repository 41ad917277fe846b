/*
 * Shows search results as a pull-to-refresh list of contacts, each row with a web-loaded icon and
 * a nickname. The base adapter owns the item list and the refreshing, and asks this class for the
 * request task it runs to load items.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.imageview.MPWebImageView;
import com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.R;
import huawei.w3.contact.task.W3sYellowPageSearchTask;
import huawei.w3.contact.vo.ContactVO;

import java.util.List;

public class UserSearchAdapter extends MPPullToRefreshListAdapter<ContactVO> {
	private Context mContext;

	public UserSearchAdapter(Context context, List<ContactVO> listItems, IHttpErrorHandler httpErrorHanlder) {
		super(context, listItems, httpErrorHanlder);
		mContext = context;
	}

	@Override
	protected MPPullToRefreshTask<List<ContactVO>> initRequestTask(IHttpErrorHandler httpErrorHandler) {
		// A new task is built on each call; it reports errors to the given handler and results to
		// the base adapter's refresh handler.
		return new W3sYellowPageSearchTask(getContext(), httpErrorHandler, getListviewRefreshHandler());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ContactVO vo = getListItems().get(position);
		// Rows are recycled, and the holder kept in the tag spares repeated view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.start_chat_ypage_list_item, null);
			holder = new ViewHolder();
			holder.icon = (MPWebImageView) convertView.findViewById(R.id.user_icon);
			holder.nameTv = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setBackgroundUrl(vo.getIconUrl());
		holder.nameTv.setText(vo.getNickName());
		// The name and account are kept on the holder so code that holds the row view can tell
		// which contact it shows.
		holder.name = vo.getName();
		holder.w3account = vo.getAccount();
		return convertView;
	}

	public class ViewHolder {
		public MPWebImageView icon;
		TextView nameTv;

		public String w3account;
		public String name;
	}
}
