/*
 * Shows the local contacts from a cursor loader as a lettered list, lets the user tick up to ten
 * of them, and opens an enterprise contact search or a group picker from the same screen. initData
 * starts the loader with the current searchKey. onLoadFinished rebuilds w3sContacts and the
 * per-letter counts through getIndexerCounts, passes the counts to the section indexer and
 * refreshes the adapter. searchW3s changes searchKey and restarts the loader. Selection state is
 * the host activity's getIsChecked map, which the adapter also reads. Contacts picked in the
 * enterprise search come back through onActivityResult and are merged into w3sContacts or
 * enterpriseContacts.
 */
package huawei.w3.chat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.mjet.widget.MPLetterView;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.chat.ui.SearchEnterpriseActivity;
import huawei.w3.chat.ui.SelectContactsActivity;
import huawei.w3.chat.ui.SelectGroupActivity;
import huawei.w3.chat.ui.adapter.ShareContactsAdapter;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.widget.PinnedHeaderListView;
import huawei.w3.widget.W3SLetterBar;
import huawei.w3.widget.W3SSectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择起聊人窗口
 * 
 */
public class SelectLocalContactsFragment extends W3SBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
  private static final int LOADER_ID = 3;
  private SelectContactsActivity activity;
  private W3SLetterBar letterBar;
  private View emptyView;
  private PinnedHeaderListView listView;
  private MPSearchView searchView;
  private LinearLayout groupLl;
  private LinearLayout footerView;
  /**
   * Number of rows per letter-bar section, indexed like W3SLetterBar; replaced on every load.
   */
  private int[] indexerCounts;
  /**
   * Empty means no filter: the loader returns all contacts and the group row and letter bar are
   * shown.
   */
  private String searchKey = "";

  private boolean isEmailShare = false;

  /**
   * Refilled from the cursor on each load; enterpriseContacts only grows, through
   * processEnterpriseContact.
   */
  private ArrayList<ContactVO> w3sContacts = new ArrayList<ContactVO>();
  private ArrayList<ContactVO> enterpriseContacts = new ArrayList<ContactVO>();

  private W3SSectionIndexer listIndexer;

  public static SelectLocalContactsFragment newInstance() {
    SelectLocalContactsFragment fragment = new SelectLocalContactsFragment();
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast requires the host to be a SelectContactsActivity, which owns the selection map and
    // search text.
    this.activity = (SelectContactsActivity) activity;
  }

  @Override
  public void onDestroy() {
    if (letterBar != null) {
      letterBar.removeOverLay();
    }
    super.onDestroy();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      // Hands the current filter to the activity when another page covers this one; showing the
      // page again clears the query and key without restarting the loader.
      activity.setQueryText(searchKey);
    } else {
      if (searchView != null) {
        searchView.setQuery("");
      }
      searchKey = "";
    }
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater) {
    View contentView = inflater.inflate(R.layout.w3s_select_local_contacts, null);

    groupLl = (LinearLayout) contentView.findViewById(R.id.start_chat_group_rl);
    if (!activity.getEnableSelectGroup()) {
      groupLl.setVisibility(View.GONE);
    }
    letterBar = (W3SLetterBar) contentView.findViewById(R.id.start_chat_friend_list_letter);

    listView = (PinnedHeaderListView) contentView.findViewById(R.id.start_chat_friend_list);
    emptyView = contentView.findViewById(R.id.w3s_footer);
    // setupListFooterView must run before initListView, because initListView adds footerView to
    // the list.
    initData();
    setupListFooterView();

    initListView();
    setListener();

    return contentView;
  }

  /**
   * 初始化数据
   * 
   */
  private void initData() {
    // The search view stays disabled until onLoadFinished enables it.
    activity.setSearchViewEnable(false);
    Bundle bundle = getArguments();
    // Needs fragment arguments; with none, bundle is null and this call throws.
    isEmailShare = bundle.getBoolean("is share by email", false);
    getLoaderManager().initLoader(LOADER_ID, null, this);
  }

  /**
   * 初始化listView
   * 
   */
  private void initListView() {
    listIndexer = new W3SSectionIndexer(W3SLetterBar.letters);
    // The adapter shares both contact lists and the activity's selection map, so changes to them
    // show after notifyChange.
    friendAdapter = new ShareContactsAdapter(activity, w3sContacts, enterpriseContacts, activity.getIsChecked(),
        listIndexer);

    listView.addFooterView(footerView);
    footerView.setVisibility(View.GONE);
    listView.setAdapter(friendAdapter);
    listView.setPinnedHeaderView();
    friendAdapter.setPinnedHeaderVisible(true);
  }

  /**
   * 设置空页面的footer
   * 
   */
  private void setupListFooterView() {
    footerView = new LinearLayout(getActivity());
    View v = LayoutInflater.from(getActivity()).inflate(R.layout.w3s_contact_list_footer, null);
    footerView.addView(v);
  }

  /**
   * 设置各种监听器
   * 
   */
  private void setListener() {
    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 进入查询企业联系人页面
        goEnterpriseSearch();
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer appears only while searching and leads to the enterprise search.
        if (view.equals(footerView)) {
          goEnterpriseSearch();
        } else {
          ContactVO vo = (ContactVO) friendAdapter.getItem(position);
          // 选择好友类型是email联系人，不做user判断：
          if (!isEmailShare && TextUtils.isEmpty(vo.getJid())) {
            showToast(R.string.share_no_jid);
          } else {
            ShareContactsAdapter.ViewHolder holder = (ShareContactsAdapter.ViewHolder) view.getTag();
            CheckBox cb = holder.checkBox;
            if (cb.isEnabled()) {
              // Deselection removes the key here; selection leaves adding it to the activity's
              // onAddSelected.
              if (activity.getIsChecked().containsKey(holder.w3account)) {
                cb.toggle();
                activity.getIsChecked().remove(holder.w3account);
                activity.onDeleteSelected(holder.w3account, vo);
              } else {
                // 最多只能选择指定人数
                if (activity.getIsChecked().size() > 9) {
                  showToast(R.string.share_max_vo_count);
                } else {
                  cb.toggle();
                  activity.onAddSelected(holder.w3account, holder.name,
                      holder.icon.getBackground(), vo);
                }
              }
            }
          }
        }
      }
    });
    groupLl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, SelectGroupActivity.class);
        intent.putExtras(getArguments());
        // Request 801; an OK result finishes the host activity in onActivityResult.
        startActivityForResult(intent, 801);
      }
    });
    // 设置右侧字母
    letterBar.setOnLetterListener(new MPLetterView.LetterListener() {
      @Override
      public void onTouchPosition(String letter) {
        if (listIndexer != null) {
          int idx = W3SLetterBar.getIndex(letter);
          // Jumps only when the section has rows; enterpriseContacts.size() is added, so with 2
          // enterprise entries and a section starting at 5 the list selects row 7.
          if (listIndexer.getPositionForSection(idx) > -1 && indexerCounts[idx] > 0) {
            listView.setSelection(enterpriseContacts.size() + listIndexer.getPositionForSection(idx));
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

  /**
   * 加载Md数据：
   */
  @Override
  public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
    return W3SContactManager.getInstance(activity).getCursorLoader(searchKey);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
    // Height is reset on each load and whenever the letter bar reports a height change.
    setListViewHeight();
    // Cleared here because getIndexerCounts appends every cursor row to w3sContacts.
    w3sContacts.clear();
    indexerCounts = getIndexerCounts(cursor);
    listIndexer.setCounts(indexerCounts);
    // While searching, an empty result shows emptyView and the footer offers the enterprise
    // search; without a search the group row and letter bar come back, even if getIndexerCounts
    // just hid the bar for an empty cursor.
    if (!TextUtils.isEmpty(searchKey)) {
      listView.setEmptyView(emptyView);
      footerView.setVisibility(View.VISIBLE);
    } else {
      footerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.GONE);
      listView.setEmptyView(null);
      groupLl.setVisibility(View.VISIBLE);
      letterBar.setHide(false);
    }
    notifyChange();
    activity.setSearchViewEnable(true);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> cursorLoader) {
  }

  /**
   * 统计人按字母和分类
   * 
   * @param cursor
   */
  private int[] getIndexerCounts(Cursor cursor) {
    // Walks the cursor, appending each row as a ContactVO and counting rows per letterIndex; a
    // null or empty cursor hides the letter bar and yields all zeros.
    int len = W3SLetterBar.getLength();
    int[] counts = new int[len];
    if (cursor != null && cursor.getCount() != 0) {
      int idx = cursor.getColumnIndex("letterIndex");
      // Rewinds so the loop starts at the first row even if the cursor was already moved.
      cursor.moveToPosition(-1);
      while (cursor.moveToNext()) {
        ContactVO contactVO = ContactVO.fromCursor(cursor);
        w3sContacts.add(contactVO);
        int i = cursor.getInt(idx);
        // Negative letterIndex values are skipped, so such rows are listed but counted in no
        // section.
        if (i >= 0) {
          counts[i]++;
        }
      }
    } else {
      letterBar.setHide(true);
    }
    return counts;
  }

  /**
   * 通知选择状态变化
   * 
   * @param account
   */
  public void notifySelectedChange(String account) {
    // Only visible rows are checked; getChildAt takes an index relative to the first visible row,
    // and only the first matching enabled checkbox is toggled.
    int start = listView.getFirstVisiblePosition();
    int end = listView.getLastVisiblePosition();
    int nums = end - start + 1;
    for (int i = 0; i < nums; i++) {
      View view = listView.getChildAt(i);
      ShareContactsAdapter.ViewHolder holder = (ShareContactsAdapter.ViewHolder) view.getTag();
      if (holder != null && holder.w3account.equals(account)) {
        CheckBox cb = holder.checkBox;
        if (cb != null && cb.isEnabled()) {
          cb.toggle();
          break;
        }
      }
    }
  }

  /**
   * 通知数据修改
   */
  public void notifyChange() {
    friendAdapter.notifyDataSetChanged();
  }

  private ShareContactsAdapter friendAdapter;

  /**
   * 设置listview高度
   */
  private void setListViewHeight() {
    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
    listView.setLayoutParams(layoutParams);
  }

  @Override
  protected void initNavigationResource(MPNavigationBar navigationBar) {
    navigationBar.setVisibility(View.GONE);
    super.initNavigationResource(navigationBar);
  }

  public void searchW3s(String key) {
    letterBar.setHide(true);
    groupLl.setVisibility(View.GONE);
    searchKey = key;
    getLoaderManager().restartLoader(LOADER_ID, null, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 800 is the enterprise search started by goEnterpriseSearch; its result holds the picked
    // contact.
    if (requestCode == 800 && resultCode == SelectContactsActivity.RESULT_OK) {
      Bundle bundle = data.getExtras();
      ContactVO vo = (ContactVO) bundle.get("select_enterprise_contact_key");
      processEnterpriseContact(vo);
    } else if (requestCode == 801 && resultCode == SelectContactsActivity.RESULT_OK) {
      activity.finishWithResultOk();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * 处理yellow page选择的联系人
   * 
   * @param vo
   */
  private void processEnterpriseContact(ContactVO vo) {
    // A null contact is ignored, and the ten-selection cap is checked before any lookup.
    if (vo != null) {
      // selected count must less than MAX
      if (activity.getIsChecked().size() > 9) {
        showToast(R.string.share_max_vo_count);
        return;
      }
      // if vo exists in w3sContacts, select w3sContact#
      // check if selected or not:
      // 如果本地联系人里面有这个人，如果之前这个人被选上了，就不操作listview
      // 如果这个人没被选上就把它选上，这种情况下，由于之前text已经设置了，就只需要更改一下showAll
      ContactVO contactVO = null;
      boolean isW3sContacts = false;
      int i = 0;
      // Linear search by account; on a match, i stays at the matching index for the read below.
      for (i = 0; i < w3sContacts.size(); i++) {
        contactVO = w3sContacts.get(i);
        if (contactVO.getAccount().equals(vo.getAccount())) {
          isW3sContacts = true;
          break;
        }
      }
      if (isW3sContacts) {
        ContactVO temp = w3sContacts.get(i);
        // An already selected local contact is left as is; otherwise the enterprise jid fills in a
        // missing local one before selecting.
        if (!activity.getIsChecked().containsKey(temp.getAccount())) {
          if (TextUtils.isEmpty(temp.getJid())) {
            temp.setJid(vo.getJid());
          }
          activity.onAddSelected(temp.getAccount(), temp.getNickName(), null, temp);
          activity.setShowAll();
        }
        return;
      }
      // if not, check if in external Contacts:
      // 如果选择的人之前不在本地联系人里面，那就先判断是否在enterpriseContacts里面
      // 如果本来在的话，就不重复加了，保留之前的顺序【排列在后面】
      List<String> enterpriseAccounts = new ArrayList<String>();
      for (ContactVO item : enterpriseContacts) {
        enterpriseAccounts.add(item.getAccount());
      }
      // A contact already in enterpriseContacts is not appended again, though onAddSelected below
      // still runs for it.
      if (!enterpriseAccounts.contains(vo.getAccount())) {
        enterpriseContacts.add(vo);
      }
      // 统一在这里选上新加的联系人
      activity.onAddSelected(vo.getAccount(), vo.getNickName(), null, vo);
      activity.setShowAll();
    }
  }

  /**
   * 显示Toast
   * 
   * @param stringId
   */
  private void showToast(int stringId) {
    Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
  }

  private void goEnterpriseSearch() {
    Intent intent = new Intent(activity, SearchEnterpriseActivity.class);
    intent.putExtra("Key_for_search_enterprise", searchKey);
    intent.putExtra("is share by email", isEmailShare);
    // 加入已经选择的人
    ArrayList<String> jidList = new ArrayList<String>(activity.getIsChecked().keySet());
    intent.putStringArrayListExtra("jid", jidList);
    startActivityForResult(intent, 800);
  }
}
