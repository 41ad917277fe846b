/*
 * Holds chat messages for a list and hands every row to MsgItemFactory. The factory gets this
 * adapter, the context and msgMap, a map from long keys to ints that callers share through
 * getMsgMap. View types follow the message content type, so recycled rows match.
 */
package huawei.w3.chat.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import huawei.w3.chat.vo.Msg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends ArrayAdapter<Msg> {

	private Map<Long, Integer> msgMap = new HashMap<Long, Integer>();

	private MsgItemFactory itemFactory;

	public MsgAdapter(Context context) {
		super(context, 0);
		itemFactory = new MsgItemFactory(this, context, msgMap);
	}

	/**
	 * 获取 Item 的布局类型。
	 * 
	 * @param position
	 *            索引位置。
	 * @return int .
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getContentType().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return Msg.ContentType.values().length;
	}

	@SuppressLint("NewApi")
	public void setData(List<Msg> Msgs) {
		clear();
		addAll(Msgs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return itemFactory.getMsgItemByContentType(convertView,
				getItem(position), position);
	}

	@Override
	public int getPosition(Msg item) {
		return super.getPosition(item);
	}

	@Override
	public void clear() {
		super.clear();
		// Done here so every clear, including the one in setData, resets the map along with the
		// list.
		msgMap.clear();
	}

	public Map<Long, Integer> getMsgMap() {
		return msgMap;
	}

}
