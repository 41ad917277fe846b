/*
 * Feeds a group chat's member grid. Each Member is drawn as a user cell, an add or remove control,
 * or a blank filler. The list is padded with blank members so its size is a multiple of four, and
 * setData, removeMember and showControlButton all finish in notifyUIChanged, which pads and
 * refreshes. showControlButton switches between normal mode, where the add and remove controls are
 * painted, and delete mode, where every member's flag is set so other users' cells show a delete
 * badge. Tapping a badge runs DeductMemberTask for that member's jid, and the member is removed
 * only when the task reports success.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.task.DeductMemberTask;
import huawei.w3.chat.vo.Member;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;

/**
 * 群聊成员列表适配器——GridView
 */
public class MemberAdapter extends BaseAdapter {
	
	public static final int WHAT_DEDUCTMEMBER_SUCCEED = 0x100;
	
	public static final int WHAT_DEDUCTMEMBER_FAILED = 0x100 + 1;

	private LayoutInflater mInflater;

	private Context mContext;

	private ArrayList<Member> mDatas;

	/**
	 * 控制是否展示“减号”
	 */
	private boolean Flag = false;

	/**
	 * 是否显示加人与减人的按钮
	 */
	private boolean isShow = true;

	/**
	 * Last views bound to the PLUS and DEDUCT items. displayExtra and hideExtra repaint them
	 * directly and skip them while they are still null.
	 */
	private View plus;
	private View deduct;

	private String mRoomId;

	private DeductMemberTask deductMemberTask;

	/**
	 * The caller's list is kept, not copied, so padding and removals made here also change it; a
	 * null list is replaced with an empty one.
	 */
	public MemberAdapter(Context context, String roomId, ArrayList<Member> datas) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDatas = datas;
		mRoomId = roomId;
		if (mDatas == null) {
			mDatas = new ArrayList<Member>();
		}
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
		// The Member.Type ordinal lies in 0..getViewTypeCount()-1, as BaseAdapter requires, so a
		// recycled view is only handed back for an item of the same type.
		return getItem(position).getType().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return Member.Type.values().length;
	}

	@Override
	public int getCount() {
		// trimToSize only drops spare capacity. The count is the size including the blank filler
		// members.
		mDatas.trimToSize();
		return mDatas.size();
	}

	@Override
	public Member getItem(int position) {
		return mDatas.get(position);
	}

	public void removeMember(int index) {
		if (mDatas == null || mDatas.isEmpty()) {
			return;
		}

		// The index is the member's current position in the list. Removing it shifts every
		// later member down by one, and the grid is padded again afterwards; e.g. 8 becomes 7,
		// then one blank brings it back to 8.
		mDatas.remove(index);

		notifyUIChanged();
	}

	/**
	 * 供UI更新时使用。
	 */
	private void notifyUIChanged() {
		// 根据成员的数量将GridView归整为每行4个Item
		int size = mDatas.size();
		// Example: 6 members give per 2 and rest 2, so two NONE members bring the size to 8. With
		// 8 members, per is 0 and rest is 4, so nothing is added and a repeated call changes
		// nothing.
		int per = size % 4;
		int rest = 4 - per;

		if (rest < 4) {
			for (int i = 0; i < rest; i++) {
				mDatas.add(new Member(null, Member.Type.NONE));
			}
		}

		// 更新UI
		notifyDataSetChanged();
	}

	/**
	 * 更新成员信息，刷新GridView
	 * 
	 * @param users
	 *            最新的成员信息
	 */
	public void setData(ArrayList<Member> users) {
		// Null or empty input is ignored, so the grid keeps its current members.
		if (users == null || users.isEmpty()) {
			return;
		}

		// 清除所有信息
		mDatas.clear();

		// 清除多余信息
		users.trimToSize();
		// 设置新的数据模型
		for (Member u : users) {
			mDatas.add(u);
		}
		mDatas.trimToSize();

		// In delete mode the new members arrive without flags, so showControlButton(false) sets
		// them again. Its own padding leaves the size a multiple of four, so the notifyUIChanged
		// below then adds nothing.
		if (getFlag()) {
			showControlButton(false);
		}

		notifyUIChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean getFlag() {
		return Flag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Member item = getItem(position);
		View tempView = convertView;
		if (tempView == null) {
			tempView = mInflater.inflate(R.layout.chat_member_item, null);
		}
		bindView(position, item, tempView);
		// Runs on every bind, so the cached plus and minus cells are repainted to match the
		// current mode.
		if (isShow) {
			displayExtra();
		} else {
			hideExtra();
		}
		return tempView;
	}

	public void bindView(final int position, Member item, View tempView) {
		final Holder holder = getHolder(tempView);
		switch (item.getType()) {
		case USER:
			bindUserView(holder, item, position);
			break;
		case PLUS:
			holder.ivAvatar.setBackgroundResource(R.drawable.increase_member);
			hide(holder);
			// Remembered so displayExtra and hideExtra can repaint this cell later.
			plus = tempView;
			break;
		case DEDUCT:
			holder.ivAvatar.setBackgroundResource(R.drawable.decrease_member);
			hide(holder);
			deduct = tempView;
			break;
		case NONE:
			// A resource id of 0 clears the background, so a recycled view shows nothing here.
			holder.ivAvatar.setBackgroundResource(0);
			hide(holder);
			break;
		}
	}

	private void bindUserView(final Holder holder, Member item, final int position) {
		final XmppUser user = item.getUser();

		// 设置头像
		if (user != null) {
			Utils.setImageViewUrl(user.getIconUrl(), holder.ivAvatar, R.drawable.contact_list_default_bg);
			String tempName = user.getName();
			// A name that is empty, or the literal text "null" in any case, falls back to the
			// account.
			if ("null".equalsIgnoreCase(tempName) || TextUtils.isEmpty(tempName)) {
				tempName = user.getAccount();
			}
			holder.tvName.setText(tempName);
			String tempEmployeeId = user.getEmployeeId();
			if ("null".equalsIgnoreCase(tempEmployeeId) || TextUtils.isEmpty(tempEmployeeId)) {
				tempEmployeeId = "";
			}
			holder.tvEmployeeId.setText(tempEmployeeId);

			// The badge follows the member's flag, which showFlag sets for every member at once.
			holder.ivFlag.setVisibility(item.isShowFlag() ? View.VISIBLE : View.GONE);
			// 如果是自己，不显示删除按钮（没有减自己的功能）
			if (isSelf(item)) {
				holder.ivFlag.setVisibility(View.GONE);
			}
			holder.ivFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion goes by jid. The captured position is passed along, but the success
					// callback searches the list afresh.
					deleteMember(user.getJid(), position);
				}
			});
		}
	}

	/**
	 * 删除成员
	 * 
	 * @param account
	 * @param position
	 */
	public void deleteMember(final String account, final int position) {

		// Without a network only a toast is shown and no task runs.
		if (!RLUtility.isConnectivityAvailable(mContext)) {
			Toast.makeText(mContext, R.string.error_network_disconnected, Toast.LENGTH_SHORT).show();
		} else {
			IW3SRequestCallBack callBack = new IW3SRequestCallBack() {

				@Override
				public void onSuccess(Object result) {
					// The member leaves the grid only after the server reports success.
					// The list may have been reloaded meanwhile, so the member is found by jid.
					for (int i = 0; i < mDatas.size(); i++) {
						Member m = mDatas.get(i);
						if (m.getUser() != null && account.equals(m.getUser().getJid())) {
							removeMember(i);
							break;
						}
					}
				}

				@Override
				public void onFailed(Object failedMessage) {
					Toast.makeText(mContext, R.string.error_deduct_member_fail, Toast.LENGTH_SHORT).show();
				}
			};
			// The field holds the latest task, replacing any earlier one.
			this.deductMemberTask = new DeductMemberTask(mContext, mRoomId, account, callBack);
			this.deductMemberTask.execute();
		}
	}

	/**
	 * 是否是用户自己
	 * 
	 * @param user
	 * @return
	 */
	private boolean isSelf(Member user) {
		boolean result = false;
		// Compares accounts with the current user held by App. The only caller passes members
		// whose user is non-null.
		String myAcc = App.getInstance().getXmppUser().getAccount();
		if (user.getUser().getAccount().equals(myAcc)) {
			result = true;
		}

		return result;
	}

	/**
	 * 添加 和 删减 控制按钮是否展示。
	 * 
	 * @param isShow
	 */
	public void showControlButton(boolean isShow) {
		this.isShow = isShow;
		if (isShow) {
			// Showing the controls clears every flag; hiding them sets every flag and enters
			// delete mode.
			showFlag(false);
		} else {
			showFlag(true);
		}
		notifyUIChanged();
	}

	private void showFlag(boolean show) {
		this.Flag = show;
		if (mDatas == null || mDatas.isEmpty()) {
			return;
		}

		for (Member member : mDatas) {
			// Blank and control members get the flag too, but their cells call hide, which keeps
			// the badge gone.
			member.setShowFlag(show);
		}
	}

	/**
	 * 展示加减按钮
	 */
	public void displayExtra() {
		if (plus != null) {
			Holder holder = getHolder(plus);
			holder.ivAvatar.setBackgroundResource(R.drawable.increase_member);
			hide(holder);
		}
		if (deduct != null) {
			Holder holder = getHolder(deduct);
			holder.ivAvatar.setBackgroundResource(R.drawable.decrease_member);
			hide(holder);
		}
	}

	/**
	 * 隐藏加减按钮
	 */
	public void hideExtra() {
		if (plus != null) {
			Holder holder = getHolder(plus);
			holder.ivAvatar.setBackgroundResource(0);
			hide(holder);
		}
		if (deduct != null) {
			Holder holder = getHolder(deduct);
			holder.ivAvatar.setBackgroundResource(0);
			hide(holder);
		}
	}

	/**
	 * Clears everything a user cell sets besides the avatar, so a view recycled from a user cell
	 * shows no stale name, id or badge.
	 */
	private void hide(Holder holder) {
		holder.ivFlag.setVisibility(View.GONE);
		holder.tvEmployeeId.setText("");
		holder.tvName.setText("");
	}

	private Holder getHolder(View v) {
		// Creates the holder on first use, so views reached through plus or deduct get one even if
		// bindView has not tagged them.
		Holder holder = (Holder) v.getTag();
		if (holder == null) {
			holder = new Holder(v);
			v.setTag(holder);
		}
		return holder;
	}

	private class Holder {
		ImageView ivAvatar;
		ImageView ivFlag;
		TextView tvName;
		TextView tvEmployeeId;

		public Holder(View v) {
			ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
			ivFlag = (ImageView) v.findViewById(R.id.iv_flag);
			tvName = (TextView) v.findViewById(R.id.tv_name);
			tvEmployeeId = (TextView) v.findViewById(R.id.tv_employeeId);
		}
	}
}
