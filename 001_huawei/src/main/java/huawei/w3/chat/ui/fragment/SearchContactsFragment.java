/*
 * Shows a selectable contact list inside the contact-selection activity, with a letter bar for
 * jumping to alphabetical sections and a row that opens group selection. Creating the content view
 * finds the views, starts a cursor load, builds the adapter over the contact lists and the
 * activity's selection map, and attaches the listeners. When the load finishes, each row is
 * appended to the contact list and counted under its letter index. Those counts feed the section
 * indexer, the loader is destroyed and the adapter refreshes. Row taps toggle the checkbox and
 * report the change to the activity.
 */
package huawei.w3.chat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.mjet.widget.MPLetterView;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.chat.ui.SelectContactsActivity;
import huawei.w3.chat.ui.adapter.ShareContactsAdapter;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.ui.ContactGroupActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.widget.PinnedHeaderListView;
import huawei.w3.widget.W3SLetterBar;
import huawei.w3.widget.W3SSectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchContactsFragment extends W3SBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	private static final int LOADER_ID = 3; 
	private ShareContactsAdapter friendAdapter;
	/**
	 * Selection map taken from the activity and keyed by account; the adapter and the tap handler
	 * work on this same reference.
	 */
	private HashMap<String,ContactVO> isChecked;
    private FrameLayout listLayout;
    private LinearLayout groupLl;   
    private W3SLetterBar letterBar;
    private PinnedHeaderListView listView;
	
	private SelectContactsActivity activity;
	private W3SSectionIndexer listIndexer;
    /**
     * Row count per letter-bar section, indexed like the letter bar's letters; null until the
     * first load finishes.
     */
    private int[] indexerCounts;
    /**
     * Filter passed to the cursor loader; it is empty at start and is reset to empty whenever the
     * fragment is shown again.
     */
    private String searchKey = "";
	private MPSearchView searchView;
	private ArrayList<ContactVO> w3sContacts = new ArrayList<ContactVO>();
	/**
	 * Passed to the adapter but not filled here; letter-bar jumps add its size as an offset ahead
	 * of the indexed rows.
	 */
	private ArrayList<ContactVO> enterpriseContacts = new ArrayList<ContactVO>();
	
	public static SearchContactsFragment newInstance(){
		SearchContactsFragment fragment = new SearchContactsFragment();
		return fragment;
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SelectContactsActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (SelectContactsActivity) activity;        
    }   
    
    @Override
    public void onDestroy() {
         if(letterBar!=null){
        	 letterBar.removeOverLay();
         }
		super.onDestroy();
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// When hidden, the current key is handed back to the activity; when shown, the search view
    	// and the key are both reset to empty.
    	if(hidden){//隐藏
    		activity.setQueryText(searchKey);
    	}else{//显示
    		if(searchView!=null){
    			searchView.setQuery("");
    		}
    		searchKey = "";
    	}
    }
    
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.w3s_select_local_contacts, null);
	
		groupLl = (LinearLayout) view.findViewById(R.id.start_chat_group_rl);
		if(!activity.getEnableSelectGroup()){
			groupLl.setVisibility(View.GONE);
		}
		
		letterBar = (W3SLetterBar) view.findViewById(R.id.start_chat_friend_list_letter);
		listView = (PinnedHeaderListView) view.findViewById(R.id.start_chat_friend_list);
		listView.setEmptyView(view.findViewById(R.id.start_chat_friend_list_empty));		
		listLayout = (FrameLayout) view.findViewById(R.id.start_chat_friend_list_fl);
		
		// initData must run before initListView, because it sets isChecked, which the adapter is
		// built with.
		initData();
		initListView();
		setListener();
		
		return view;
	}
	
	private void initData(){
		isChecked = activity.getIsChecked();
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}
	
	private void initListView() {
		// The indexer is built over the letter bar's own letters, so that W3SLetterBar.getIndex
		// results can be used as section indexes.
		listIndexer = new W3SSectionIndexer(W3SLetterBar.letters);
		friendAdapter = new ShareContactsAdapter(activity, w3sContacts,enterpriseContacts, isChecked,listIndexer);
		listView.setAdapter(friendAdapter);
		listView.setPinnedHeaderView();	
		friendAdapter.setPinnedHeaderVisible(true);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ShareContactsAdapter.ViewHolder holder = (ShareContactsAdapter.ViewHolder) view.getTag();
				ContactVO vo = (ContactVO) friendAdapter.getItem(position);
				CheckBox cb = holder.checkBox;
				// Taps on rows with a disabled checkbox do nothing. On deselect this handler
				// removes the key itself; on select it only informs the activity and does not put
				// anything into isChecked.
				if (cb.isEnabled()) {
					cb.toggle();

					if (isChecked.containsKey(holder.w3account)) {
						isChecked.remove(holder.w3account);
						activity.onDeleteSelected(holder.jid,vo);
					} else {
						activity.onAddSelected(holder.jid, holder.name,holder.icon.getBackground(),vo);
					}
				} 
			}
		});
		
		groupLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(activity,ContactGroupActivity.class);
				// -1 means no message, and in that case the msgId extra is not sent.
				if (activity.getMsgId() != -1L) {
					intents.putExtra("msgId", activity.getMsgId());
				}
				SearchContactsFragment.this.startActivity(intents);
			}
		});
		
		letterBar.setOnLetterListener(new MPLetterView.LetterListener() {
			
			@Override
			public void onTouchPosition(String letter) {
				if (listIndexer != null) {
					int index = W3SLetterBar.getIndex(letter);
					// Jumps only when the section has a position and at least one row. For
					// example, with 3 enterprise contacts and a section position of 5, the list
					// selects row 8.
					if (listIndexer.getPositionForSection(index) > -1 && indexerCounts[index] > 0) {
						listView.setSelection(enterpriseContacts.size()+ listIndexer.getPositionForSection(index));
					}
				}
			}
		});
		
		letterBar.setOnHeightListener(new W3SLetterBar.OnHeightListener() {
			@Override
			public void onChange() {
				setListViewHeight();
			}
		});
	}
	
    @Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	// The loader is destroyed once its data arrives, so a later initLoader call with this id
    	// builds a new loader that uses whatever searchKey holds at that moment.
    	return W3SContactManager.getInstance(activity).getCursorLoader(searchKey);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		setListViewHeight();
		indexerCounts = getIndexerCounts(cursor);
		listIndexer.setCounts(indexerCounts);	
		// The rows are already copied into w3sContacts, so the loader is dropped and later data
		// changes are not delivered again.
		getLoaderManager().destroyLoader(LOADER_ID);
		friendAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}
	
	/**
	 * Rows with a negative letter index are still added to the list but not counted. For example,
	 * indexes 0, 0, 3, -1 give counts[0]=2 and counts[3]=1, and all four rows are appended. A null
	 * or empty cursor hides the letter bar and returns all zeros.
	 */
	private int[] getIndexerCounts(Cursor cursor){
		int[] indexerCounts = new int[W3SLetterBar.getLength()];
		
		if(cursor!=null&&cursor.getCount()!=0){
			int letterIndex;
			int columnIndex = cursor.getColumnIndex("letterIndex");

			while (cursor.moveToNext()) {
				ContactVO item = ContactVO.fromCursor(cursor);
				w3sContacts.add(item);
				letterIndex = cursor.getInt(columnIndex);		
				if(letterIndex >= 0){
					indexerCounts[letterIndex]++;
				}
			}
		}else{
			letterBar.setHide(true);
		}
		
		return indexerCounts;
	}
	
	/**
	 * 直接切换可见行中对应jid的勾选状态，不重新加载列表
	 */
	public void notifySelectedChange(String w3account){
		// Child i of the list is row first+i. The holder's jid is compared with the argument, and
		// only the first match with an enabled checkbox is toggled.
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		
		int nums = last-first+1;
		for (int i = 0; i < nums; i++) {
			View view = listView.getChildAt(i);
			ShareContactsAdapter.ViewHolder holder = (ShareContactsAdapter.ViewHolder) view.getTag();
			if(holder!=null&&holder.jid.equals(w3account)){
				CheckBox cb = holder.checkBox;
				if(cb!=null&&cb.isEnabled()){
					cb.toggle();
					return;
				}
			}
		}
	}
	public void notifyChange(){
		friendAdapter.notifyDataSetChanged();
	}
	
	private void setListViewHeight() {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Copies the frame's current height; before layout this height is 0.
		params.height = listLayout.getHeight();
		listView.setLayoutParams(params);
    }
	@Override
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		navigationBar.setVisibility(View.GONE);
		super.initNavigationResource(navigationBar);
	}
}
