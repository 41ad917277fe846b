/*
 * A vertical list in which each StyleData becomes two stacked one-line rows, a title and a grey
 * description with an icon. The two rows share one click dispatcher and each copies its pressed
 * state to the other, so they highlight and click as one item. setItem uses data1 as the
 * description, and setMutilDescriptItem joins data1 to data4 through process. Clicks reach the
 * OnItemClickListener with the item and its position.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.stylemould.model.StyleData;

import java.util.List;

/**
 * 标题加详情.
 * 两个文本,标题+描述.
 * 
 */
public class TitleDescriptContent extends LinearLayout{
	
	public TitleDescriptContent(Context context) {
		this(context, null);
	}

	public TitleDescriptContent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public TitleDescriptContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * 填充数据.
	 * @param datas
	 */
	public void setItem(List<StyleData> datas){
		if(datas == null || datas.size() <= 0){
			return;
		}
		
		// Null items are skipped but still use up their position, so index stays tied to the list.
		for(int i = 0;i < datas.size();i++){
			StyleData data = datas.get(i);
			if(data == null){
				continue;
			}
			addItem(data, i, false);
		}
	}
	/**
	 * 填充数据.
	 * @param datas
	 */
	public void setMutilDescriptItem(List<StyleData> datas){
		if(datas == null || datas.size() <= 0){
			return;
		}
		for(int i = 0;i < datas.size();i++){
			StyleData data = datas.get(i);
			if(data == null){
				continue;
			}
			addItem(data, i, true);
		}
	}
	
	private void addItem(StyleData data, int i, boolean mutil){
		String firstLine = data.getData0();
		// In multi mode, missing values are left out of the joined text. Otherwise data1 is used
		// as it is.
		String secondLine = mutil ? process(data) : data.getData1();
		// One instance serves both rows, so a click on either reports the same item and index.
		DispatchListener mDispatchListener = new DispatchListener(this, data, i);
		TextView mtv = new SyncStateTextView(getContext());
		mtv.setSingleLine();
		mtv.setEllipsize(TextUtils.TruncateAt.END);
		mtv.setText(firstLine);
		mtv.setTextColor(0xFF333333);
		mtv.setTextSize(15);
		int j = DisplayUtils.dip2px(getContext(), 6);
		mtv.setPadding(0, j, 0, 0);
		mtv.setOnClickListener(mDispatchListener);
		addView(mtv);
		mtv.setBackgroundResource(R.drawable.list_item_select_transparent_black);
		
		
		// Both rows are later registered with each other through addSyncState, which is why both
		// must be SyncStateTextView.
		TextView mtv1 = new SyncStateTextView(getContext());
		mtv1.setSingleLine();
		mtv1.setEllipsize(TextUtils.TruncateAt.END);
		mtv1.setText(secondLine);
		mtv1.setTextColor(0xFF8E8D92);
		mtv1.setTextSize(12);
		mtv1.setPadding(0, DisplayUtils.dip2px(getContext(), 1), 0, DisplayUtils.dip2px(getContext(), 6));
		mtv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnet_ico_describe, 0, 0, 0);
		mtv1.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 7));
		mtv1.setOnClickListener(mDispatchListener);
		mtv1.setBackgroundResource(R.drawable.list_item_select_transparent_black);
		((SyncStateTextView)mtv1).addSyncState(mtv);
		((SyncStateTextView)mtv).addSyncState(mtv1);
		addView(mtv1);
		
	}

	/**
	 * 拼装属性值.
	 * @param data
	 * @return
	 */
	private String process(StyleData data){
		// Non-null values are joined with two spaces, and the trailing spaces are trimmed. data1
		// "A", data3 "B" and the rest null give "A  B". All null gives an empty string.
		StringBuilder sb = new StringBuilder();
		if(data.getData1() != null){
			append(sb, data.getData1());
			sb.append("  ");
		}
		if(data.getData2() != null){
			append(sb, data.getData2());
			sb.append("  ");
		}
		if(data.getData3() != null){
			append(sb, data.getData3());
			sb.append("  ");
		}
		if(data.getData4() != null){
			append(sb, data.getData4());
			sb.append("  ");
		}
		return sb.toString().trim();
		
	}
	private void append(StringBuilder sb, String data){
		sb.append(data);
	}

	/**
	 * Gets the layout, the clicked row view, its StyleData and its position in the list.
	 */
	public static interface OnItemClickListener{
		void onClick(TitleDescriptContent parent, View v, StyleData mData, int index);
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}

	/**
	 * Looks up the outer listener at click time, so the listener may be set before or after the
	 * items are added.
	 */
	private class DispatchListener implements OnClickListener{

		final TitleDescriptContent parent;
		final StyleData mData;
		final int index;

		DispatchListener(TitleDescriptContent parent, StyleData mData, int index){
			this.parent = parent;
			this.mData = mData;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onClick(parent, v, mData, index);
			}
		}

	}
	
}
