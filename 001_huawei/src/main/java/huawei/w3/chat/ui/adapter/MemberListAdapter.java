/*
 * Shows a contact list in which each row has an avatar, full name and department, and a letter
 * heading appears on the first row of each run of equal sort letters. mXmppUsers is the list on
 * screen and mOriginalXmppUsers is a backup of the full list; setData refreshes the backup and the
 * filter reads it. The filter's performFiltering runs off the UI thread and builds a new list by
 * substring match on each user's spelling. publishResults then swaps that list in as mXmppUsers.
 * mLock guards creating and copying the backup.
 */
package huawei.w3.chat.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.huawei.mjet.utility.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import huawei.w3.R;
import huawei.w3.utility.DisplayImageOption;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the member list with index letters and filtering.
 */
@SuppressLint("DefaultLocale")
public class MemberListAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * Guards creation and copying of mOriginalXmppUsers between setData and the filter's worker
	 * thread.
	 */
	private final Object mLock = new Object();
	
	private LayoutInflater mInflater;
	
	private ArrayList<XmppUser> mOriginalXmppUsers;
	
	private List<XmppUser> mXmppUsers;
	
	private Context mContext;
	
	private MemberListAdapterFilterable memberListAdapterFilterable;
	
	/**
	 * Stores the caller's list itself. The backup stays null until setData or the first filtering.
	 */
	public MemberListAdapter(Context context, List<XmppUser> xmppUsers) {
		mInflater = LayoutInflater.from(context);
		this.mXmppUsers = xmppUsers;
		this.mContext = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.indexTxt = (TextView) convertView.findViewById(R.id.indextTextView);
			viewHolder.imageView = (MultipleImageView) convertView.findViewById(R.id.imageView);
			viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.nameTextView);
			viewHolder.departmentTxt = (TextView) convertView.findViewById(R.id.departmentTextView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		setViewData(viewHolder, position);
		return convertView;
	}
	
	private void setViewData(final ViewHolder viewHolder, final int position) {
		XmppUser bean = mXmppUsers.get(position);
		if (null != bean) {
			displayIndexLetterForCurrentItem(viewHolder.indexTxt, bean, position);
			
			// 显示头像
			viewHolder.imageView.setImageResource(R.drawable.contact_list_default_bg);
			// The default image set just above keeps a recycled row from showing the previous
			// contact's avatar while this one loads.
			ImageLoader.getInstance()
				.displayImage(bean.getIconUrl(), viewHolder.imageView, DisplayImageOption.getDisplayImageOptions(mContext, R.drawable.contact_list_default_bg),
					new SimpleImageLoadingListener() {
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The loaded bitmap becomes the background and the foreground image is
							// cleared, so the default drawn earlier does not cover it.
							if (null != loadedImage) {
								viewHolder.imageView.setImageBitmap(null);
								viewHolder.imageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), loadedImage));
							}
						}
					});
			
			viewHolder.indexTxt.setOnClickListener(null);
			viewHolder.nameTxt.setText(W3SUtility.getFullName(bean));
			viewHolder.departmentTxt.setText(W3SUtility.getPrimaryAndLastDeptName(bean));
			
		}
	}
	
	/**
	 * 显示ListView索引首字母。<p>
	 * @param indexTxt TextView
	 * @param bean XmppUser
	 * @param position int
	 */
	private void displayIndexLetterForCurrentItem(TextView indexTxt, XmppUser bean, int position) {
		String currentLetter = bean.getSortLetter();
		// The first row compares against an empty string, so it gets a heading unless its own
		// letter is empty. For example, letters A, A, B show headings on rows 0 and 2.
		String previousLetter = (position - 1) >= 0 ? mXmppUsers.get(position - 1).getSortLetter() : "";
		if (previousLetter == null) {
			// With a null previous letter this is a reference check, true only when the current
			// letter is null as well.
			reallyDisplayIndexLetter(indexTxt, currentLetter, previousLetter == currentLetter);
		}
		else {
			reallyDisplayIndexLetter(indexTxt,
				currentLetter,
				previousLetter.equals(currentLetter));
		}
	}
	
	private void reallyDisplayIndexLetter(TextView indexTxt, String currentLetter, boolean isEqual) {
		if (isEqual) {
			indexTxt.setVisibility(View.GONE);
		}
		else {
			indexTxt.setText(currentLetter);
			indexTxt.setVisibility(View.VISIBLE);
		}
	}
	
	private class ViewHolder {
		TextView indexTxt;
		
		MultipleImageView imageView;
		
		TextView nameTxt;
		
		TextView departmentTxt;
	}
	
	/**
	 * 判断是否需要备份原数据集。<p>
	 * @return boolean
	 */
	private boolean isNeedCopy() {
		// The backup is redone unless both lists hold the same elements in both directions,
		// ignoring order and repeats, or both lists are null. For example, [a, b] against [b, a]
		// needs no copy.
		boolean needCopy = true;
		if (mXmppUsers != null && mOriginalXmppUsers != null) {
			// Each containsAll walks the other list for every element, so this costs about n times
			// m checks on lists.
			if (mOriginalXmppUsers.containsAll(mXmppUsers) && mXmppUsers.containsAll(mOriginalXmppUsers)) {
				needCopy = false;
			}
		}
		else if (mXmppUsers == mOriginalXmppUsers) {
			needCopy = false;
		}
		return needCopy;
	}
	
	/**
	 * 设置数据。<p>
	 * @param xmppUsers List<XmppUser>
	 */
	public void setData(List<XmppUser> xmppUsers) {
		// Null or empty input is ignored, and the screen keeps its current list.
		if (null == xmppUsers || xmppUsers.isEmpty()) {
			return;
		}
		
		// The caller's list is shown directly and is not copied.
		this.mXmppUsers = xmppUsers;
		
		if (isNeedCopy()) {
			if (null == mOriginalXmppUsers) {
				synchronized (mLock) {
					this.mOriginalXmppUsers = new ArrayList<XmppUser>(mXmppUsers);
				}
			}
			else {
				// The existing backup object is refilled in place rather than replaced.
				mOriginalXmppUsers.clear();
				mOriginalXmppUsers.addAll(xmppUsers);
			}
		}
	}
	
	/**
	 * 根据给定的索引字母，定位ListVIew显示的索引位。 <p>
	 * @param sideTxt String
	 * @return int
	 */
	public int getPositionForSection(String sideTxt) {
		// Returns the first row whose sort letter contains sideTxt, or -1 when sideTxt is null or
		// empty or nothing matches. Matching uses contains, so "A" would also match a letter "AB".
		if (!StringUtils.isEmptyOrNull(sideTxt) && null != mXmppUsers) {
			for (int i = 0; i < mXmppUsers.size(); i++) {
				XmppUser bean = mXmppUsers.get(i);
				String temp = bean.getSortLetter();
				if (null != temp && mXmppUsers.get(i).getSortLetter().contains(sideTxt)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	@Override
	public int getCount() {
		return (null != mXmppUsers) ? mXmppUsers.size() : 0;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public Object getItem(int position) {
		return mXmppUsers.get(position);
	}
	
	/*------ Functions for ListView Filter START ------*/
	@Override
	public Filter getFilter() {
		// Created once and reused for every later call.
		if (null == memberListAdapterFilterable) {
			memberListAdapterFilterable = new MemberListAdapterFilterable();
		}
		return memberListAdapterFilterable;
	}
	
	class MemberListAdapterFilterable extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			
			// The first filtering takes the current display list as the full backup.
			if (null == mOriginalXmppUsers) {
				synchronized (mLock) {
					mOriginalXmppUsers = new ArrayList<XmppUser>(mXmppUsers); // saves the original data in mOriginalXmppUsers
				}
			}
			
			if (constraint == null || constraint.length() == 0) {
				// set the Original result to return  
				synchronized (mLock) {
					// An empty constraint returns a fresh copy of the backup, so the full list
					// comes back.
					ArrayList<XmppUser> list = new ArrayList<XmppUser>(mOriginalXmppUsers);
					filterResults.values = list;
					filterResults.count = list.size();
				}
			}
			else {
				String prefixString = constraint.toString();
				int count = mOriginalXmppUsers.size();
				ArrayList<XmppUser> newXmppUserList = new ArrayList<XmppUser>(count);
				
				// 根据员工（或用户）的任何属性字段为空或者前面添加任何备注信息等都进行判空处理或者模糊查找。
				for (int i = 0; i < count; i++) {
					XmppUser user = mOriginalXmppUsers.get(i);
					// Matching is a case-sensitive substring test on the spelling; for example,
					// "abc" matches "xabcy". Users with a null spelling never match.
					String allSpellingStr = user.getAllSpelling();
					if (null != allSpellingStr) {
						if (allSpellingStr.contains(prefixString)) { // 包含就添加到过滤后的集合
							newXmppUserList.add(user);
						}
					}
				}
				
				// set the filter result to return  
				filterResults.values = newXmppUserList;
				filterResults.count = newXmppUserList.size();
			}
			
			return filterResults;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The shown list is replaced by the new list built in performFiltering; the backup is
			// unchanged.
			mXmppUsers = (ArrayList<XmppUser>) results.values;
			
			// An empty result invalidates the data set instead of only reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			}
			else {
				notifyDataSetInvalidated();
			}
		}
		
	}
	/*------ Functions for ListView Filter END ------*/
	
}
