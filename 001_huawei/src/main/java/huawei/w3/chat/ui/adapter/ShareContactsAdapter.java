/*
 * Backs a selectable contact list that holds two blocks in one adapter: enterprise contacts come
 * first, then the w3s friends. Each row position is split against the enterprise list size to find
 * its source list and local index. A row is built by resetting a recycled ViewHolder, then filling
 * it from the matching contact and ticking the checkbox when that contact's account is a key in
 * the shared selection map. Only the w3s block is grouped by letter: the section indexer answers
 * lookups by w3s-local index, and the pinned-header methods use it to label and push the floating
 * header.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.widget.PinnedHeaderListView;
import huawei.w3.widget.W3SLetterBar;
import huawei.w3.widget.W3SSectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareContactsAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
	/** 企业通讯录 */
	public static final int ENTERPRISE_CONTACT = 1;
	/** w3s好友 */
	public static final int W3S_CONTACT = 2;

	private Context context;
	private ArrayList<ContactVO> w3sContacts = new ArrayList<ContactVO>();
	private ArrayList<ContactVO> enterpriseContacts = new ArrayList<ContactVO>();
	/** 选中 */
	private HashMap<String, ContactVO> mIsChecked;
	/** 未变的 */
	private HashMap<String, String> mUnChanged;
	/** 字母索引 */
	private W3SSectionIndexer mIndexer;
	/** 定位固定头部 */
	private boolean isPinnedHeaderVisible = true;
	/** 列表条目位置 */
	private int mLocationPosition = -1;

	/**
	 * The lists, selection map and indexer are kept as the very references passed in. The indexer
	 * must cover the w3s list alone, because every lookup on it uses w3s-local indexes.
	 */
	public ShareContactsAdapter(Context c, ArrayList<ContactVO> w3sFriends, ArrayList<ContactVO> allContacts,
			HashMap<String, ContactVO> isChecked, W3SSectionIndexer indexer) {
		context = c;
		w3sContacts = w3sFriends;
		enterpriseContacts = allContacts;
		mIsChecked = isChecked;
		mIndexer = indexer;
	}

	public void setPinnedHeaderVisible(boolean visible) {
		isPinnedHeaderVisible = visible;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (w3sContacts != null)
			count = w3sContacts.size();
		if (enterpriseContacts != null)
			count += enterpriseContacts.size();
		return count;
	}

	/**
	 * Example with 3 enterprise and 5 w3s contacts: position 2 returns enterprise item 2, and
	 * position 4 falls to the else branch and returns w3s item 4 - 3 = 1.
	 */
	@Override
	public Object getItem(int position) {
		Object item;
		if (enterpriseContacts.size() > 0 && position < enterpriseContacts.size()) {
			item = enterpriseContacts.get(position);
		} else {
			int newPositon = position - enterpriseContacts.size();
			item = w3sContacts.get(newPositon);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.w3s_share_contact_item, parent, false);
			holder = new ViewHolder();
			holder.indexTv = (TextView) convertView.findViewById(R.id.indexer_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checked);
			holder.icon = (MultipleImageView) convertView.findViewById(R.id.friend_icon);
			holder.nameTv = (TextView) convertView.findViewById(R.id.friend_name);
			holder.departmentTv = (TextView) convertView.findViewById(R.id.friend_department);
			holder.EnterpriseTv = (TextView) convertView.findViewById(R.id.enterprise_contact);
			holder.W3sTv = (TextView) convertView.findViewById(R.id.w3s_contact);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The reset must run before filling, because a recycled row still has the headings, letter
		// label and tick of the contact it showed before.
		initHolder(holder);
		processHolder(holder, position);
		return convertView;
	}

	private void initHolder(ViewHolder v) {
		v.EnterpriseTv.setVisibility(View.GONE);
		v.W3sTv.setVisibility(View.GONE);
		v.indexTv.setVisibility(View.GONE);
		v.checkBox.setChecked(false);
	}

	private void processHolder(ViewHolder v, int position) {
		if (enterpriseContacts.size() > 0 && position < enterpriseContacts.size()) { // 数据是企业
			processEnterpriseContacts(v, position);
		} else {
			processW3scontact(v, position);
		}
	}

	private void processEnterpriseContacts(ViewHolder v, int position) {
		ContactVO vo = enterpriseContacts.get(position);
		// Only the first enterprise row shows the enterprise block heading.
		if (position == 0) {
			v.EnterpriseTv.setVisibility(View.VISIBLE);
		}
		if (mIsChecked.containsKey(vo.getAccount())) {
			v.checkBox.setChecked(true);
		}
		v.nameTv.setText(vo.getNickName());
		v.departmentTv.setText(vo.getDepartment());

		v.w3account = vo.getAccount();
		v.jid = vo.getJid();
		v.name = "";
		Utils.setImageViewUrl(vo.getIconUrl(), v.icon, R.drawable.contact_list_default_bg);
	}

	private void processW3scontact(ViewHolder v, int position) {
		int newPosition = position;
		// With 3 enterprise contacts, position 5 maps to w3s index 2; with no enterprise contacts,
		// the position is used as is.
		if (enterpriseContacts.size() > 0 && position > enterpriseContacts.size() - 1) {
			newPosition = position - enterpriseContacts.size();
		}
		ContactVO vo = w3sContacts.get(newPosition);
		// The w3s heading appears only when an enterprise block sits above it.
		if (newPosition == 0 && enterpriseContacts.size() > 0) {
			v.W3sTv.setVisibility(View.VISIBLE);
		}
		int section = mIndexer.getSectionForPosition(newPosition);
		// A letter label marks only the first row of its section. If the indexer says section B
		// starts at w3s index 4, row 4 shows B and rows 5 onward hide the label, and this holds
		// only while the indexer allows section labels.
		if (mIndexer.getPositionForSection(section) == newPosition && mIndexer.getSectionVisible()) {
			v.indexTv.setVisibility(View.VISIBLE);
			v.indexTv.setText(W3SLetterBar.sections[section]);
		} else {
			v.indexTv.setVisibility(View.GONE);
		}
		if (mIsChecked.containsKey(vo.getAccount())) {
			v.checkBox.setChecked(true);
		}
		v.nameTv.setText(vo.getNickName());
		v.departmentTv.setText(vo.getDepartment());

		v.w3account = vo.getAccount();
		v.jid = vo.getJid();
		v.name = "";
		Utils.setImageViewUrl(vo.getIconUrl(), v.icon, R.drawable.contact_list_default_bg);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: 隐藏, 1: 显示, 2: 被推上去
		int result = 0;
		// 如果固定头部不可见，或者当前位置定位到了未浏览的地方，则不处理
		if (!isPinnedHeaderVisible || position < 0 || (mLocationPosition != -1 && mLocationPosition == position)) {
			return result;
		}
		// 复位
		mLocationPosition = -1;
		// 得到浏览项对应的项
		int realPosition = position - enterpriseContacts.size();
		// Rows in the enterprise block have no letter section, so the header stays hidden over
		// them.
		if (realPosition < 0) {
			return result;
		}
		// 得到当前项的字母索引
		int section = mIndexer.getSectionForPosition(realPosition);
		// 得到下一个字母索引第一项位置
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		// 如果下一项位置不存在，或者不是最后一项，则是最新的，不需要推着走
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			result = 2;
		} else {
			result = 1;
		}
		return result;
	}

	@Override
	public void configurePinnedHeader(TextView header, int position, int alpha) {
		int realPosition = position - enterpriseContacts.size();
		// Over enterprise rows the section stays -1 and the header text is left unchanged.
		int section = realPosition < 0 ? -1 : mIndexer.getSectionForPosition(realPosition);
		if (section >= 0) {
			String title = (String) mIndexer.getSections()[section];
			header.setText(title);
		}
	}

	/**
	 * Stored as the row view's tag; its public account and jid fields let code that holds the row
	 * read which contact the row shows.
	 */
	public class ViewHolder {
		public MultipleImageView icon;
		TextView nameTv;
		TextView departmentTv;
		public CheckBox checkBox;
		TextView EnterpriseTv, W3sTv, indexTv;

		public String w3account;
		public String jid;
		public String name;
	}
}
