/*
 * Supplies grid cells for the emoticon list built by ExpressionUntil, one ImageView per entry, and
 * forwards taps to a Handler. getView reuses cells through a ViewHolder stored as the view tag. It
 * draws numbered entries from expression/<id>.png in assets, or the delete drawable for "delete"
 * entries. On click it posts a message with what 100 and the entry's name.
 */
package huawei.w3.widget.sendweibo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.mjet.utility.CR;

import java.io.InputStream;
import java.util.List;

/*
 * 表情显示适配器
 */
public class SimpleImageAdapter extends BaseAdapter {
	private Context expressContext; // 上下文
	private Handler expressionHandler; // 表情Handler(用于传递表情名称)
	private List<ExpressionBean> list; // 数据源(表情列表)
	/**
	 * Holds the cell currently being bound; it is reassigned on every getView call, so it only
	 * means anything inside that call.
	 */
	private ViewHolder viewHolder;

	public SimpleImageAdapter(Context context, List<ExpressionBean> list,
			Handler expressHandler) {
		super();
		this.expressContext = context;
		this.expressionHandler = expressHandler;
		this.list = list;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position serves as the id, since entries carry no other stable id for the adapter.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated and tagged with its holder only when no recycled view is offered;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(expressContext);
			convertView = inflater.inflate(CR.getLayoutId(expressContext, "sendweibo_expression_item"), null);
			viewHolder.image = (ImageView) convertView
					.findViewById(CR.getIdId(expressContext, "sendweibo_expression_item_img"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			try {
				// Ids above 80 are transparent fillers and load nothing here, so a recycled cell
				// keeps its previous image. A missing or unreadable asset throws into the catch
				// below, which only logs it.
				if (list.get(position).getId() <= 80) {
					InputStream is = expressContext.getResources()
							.getAssets()
							.open("expression/" + list.get(position).getId()
									+ ".png");
					viewHolder.image.setImageBitmap(BitmapFactory
							.decodeStream(is));
					is.close();
				}
				// For delete entries, any image decoded above is replaced by the delete drawable;
				// transparent entries get no drawing of their own.
				if (list.get(position).getName().equals("delete")) {
					viewHolder.image
							.setImageResource(CR.getDrawableId(convertView.getContext(), "btn_weibo_expression_delete"));
				} else if (list.get(position).getName().equals("transparent")) {
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			throw e;
		}

		// Entries with id 0 get no listener. Otherwise a new listener replaces the old one on each
		// bind, so a recycled cell reports its current entry's name: a display name, "delete" or
		// "transparent".
		if (list.get(position).getId() != 0)
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 100;
					msg.obj = list.get(position).getName();
					expressionHandler.sendMessage(msg);
				}
			});
		return convertView;
	}

	/*
	 * 表情
	 */
	public class ViewHolder {
		// 图片
		public ImageView image;
	}
}
