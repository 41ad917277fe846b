/*
 * Binds a contact cursor into a selectable friend list split into letter sections, with a pinned
 * section header. bindView reads each row as a ContactVO and shows the section letter only on the
 * first row of a section. It ticks and disables the checkbox from the two account-keyed maps; the
 * maps come from the caller, and the adapter only reads them. As a scroll listener it passes the
 * first visible position to PinnedHeaderListView.configureHeaderView. getPinnedHeaderState and
 * configurePinnedHeader answer, for one position, whether the header shows and which letter it
 * carries.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.widget.PinnedHeaderListView;
import huawei.w3.widget.W3SLetterBar;
import huawei.w3.widget.W3SSectionIndexer;

import java.util.HashMap;

public class FriendAdapter extends CursorAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {
	private Context mContext;
	private W3SSectionIndexer mIndexer;
	
	/**
	 * When it equals the queried position, the header is reported gone; -1 means no position.
	 */
	private int mLocationPosition = -1;
	private boolean isPinnedHeaderVisible = true;
	/**
	 * Keys are accounts. mIsChecked must be non-null because bindView reads it unchecked;
	 * mUnChanged may be null.
	 */
	private HashMap<String, String>  mIsChecked;//保存选择了的数据
	private HashMap<String, String> mUnChanged;//保存不可改变的数据
	public FriendAdapter(Context context, W3SSectionIndexer mIndexer,
			HashMap<String, String> isChecked, HashMap<String, String> mUnChanged) {
		// Starts with no cursor and automatic requery off; rows appear only after a cursor is
		// supplied to the adapter.
		super(context, null, false);
		this.mContext = context;
		this.mIndexer = mIndexer;
		this.mIsChecked = isChecked;
		this.mUnChanged = mUnChanged;
	}
	
	public void setPinnedHeaderVisible(boolean b) {
		isPinnedHeaderVisible = b;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		
		// 0: header gone
		if (!isPinnedHeaderVisible || position < 0)
			return 0;

		if (mLocationPosition != -1 && mLocationPosition == position)
			return 0;

		mLocationPosition = -1;

		int realPosition = position;
		int section = mIndexer.getSectionForPosition(realPosition);
		// A result of -1 means no next section, as in the last section. With A starting at 0 and B
		// at 5, position 4 returns 2 (header pushed) and position 3 returns 1.
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		// 2: header pushed up by the next section
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}

		// 1: header visible
		return 1;
	}

	@Override
	public void configurePinnedHeader(TextView header, int position, int alpha) {
		int realPosition = position;
		int section = mIndexer.getSectionForPosition(realPosition);

		// A negative section sets no text, so the header keeps its previous title.
		if (section >= 0) {
			String title = (String) mIndexer.getSections()[section];
			header.setText(title);// 显示索引字母。即A、B、C等
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Other list types get no header update.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ContactVO item = ContactVO.fromCursor(cursor);
		
		int position = cursor.getPosition();
		int section = mIndexer.getSectionForPosition(position);
		
		// The row shows a letter only if it is its section's first position and the indexer allows
		// letters. With B starting at 5, row 5 shows "B" and rows 6 onward hide it. The letter
		// comes from W3SLetterBar.sections, indexed by the same section number.
		if (mIndexer.getPositionForSection(section) == position && mIndexer.getSectionVisible() ) {
			holder.indexTv.setVisibility(View.VISIBLE);
			holder.indexTv.setText(W3SLetterBar.sections[section]);
		} else {
			holder.indexTv.setVisibility(View.GONE);
		}
		
		// Public holder fields, so code holding the row view can read the contact from its tag
		// without the cursor; name falls back to the account when empty.
		holder.w3account = item.getAccount();
		holder.jid = item.getJid();
		holder.name = item.getName();
		
		if(TextUtils.isEmpty(item.getName())) {
			holder.name = item.getAccount();
		}
		
		// Both branches set the state because rows are recycled and would otherwise keep the last
		// contact's tick.
		if(mIsChecked.containsKey(holder.w3account)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		
		if(mUnChanged != null  && mUnChanged.containsKey(holder.w3account)) {
			holder.checkBox.setEnabled(false);
		} else {
			holder.checkBox.setEnabled(true);
		}
		
		Utils.setImageViewUrl(item.getIconUrl(), holder.icon, R.drawable.contact_list_default_bg);
		holder.nameTv.setText(item.getNickName());
		holder.departTv.setText(item.getDepartment());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Inflated with the parent for layout params but not attached, as CursorAdapter attaches
		// it itself.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.start_chat_friend_list_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.indexTv = (TextView) v.findViewById(R.id.indexer_tv);
		holder.checkBox = (CheckBox) v.findViewById(R.id.checked);
		holder.icon = (MultipleImageView) v.findViewById(R.id.friend_icon);
		holder.nameTv = (TextView) v.findViewById(R.id.friend_name);
		holder.departTv = (TextView) v.findViewById(R.id.friend_department);
		v.setTag(holder);
		return v;
	}
	
    public class ViewHolder{
        public CheckBox checkBox;
        public String w3account;//account
        public String jid;
        public String name;
        public MultipleImageView icon;
        TextView indexTv;
        TextView nameTv;
        TextView departTv;
    }

}
