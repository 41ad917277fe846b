/*
 * Lists new-friend contacts from a cursor loader and opens a contact's vCard details on tap.
 * Opening the screen resets the stored new-friend count to zero. After a load, an Outlook contact
 * sync can start, but only on the first check for this activity instance, and only when no update
 * time is stored or the stored one is more than 14 days old. When the sync reports that an empty
 * view is needed, the list is given one.
 */
package huawei.w3.contact.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.ContactNewFriendAdapter;
import huawei.w3.contact.manager.W3sNewFridendManager;
import huawei.w3.contact.task.OutLooktSyncManager;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.utility.Utils;

import java.util.Date;

/**
 * W3/添加新朋友
 */
public class W3SNewFriendsActivity extends W3SBaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /** 数据库操作对象 */
    private W3sNewFridendManager newFridendManager;

    /** 显示联系人的listview */
    private ListView newFriendListView;

    /** 适配器 */
    private ContactNewFriendAdapter newFriendAdapter;

    /** 用户配置保存信息类 */
    private SharedPreferencesUtils spUtils;

    /** 是否是该界面的第一次创建 标识 */
    private boolean isFirstIn = true;

    /**
     * 创建
     * @param savedInstanceState SavedInstanceState
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_newfriend_activity);
        init();
    }

    /**
     * 控件初始化
     */
    private void init() {
        setBarTitleText(getString(R.string.w3s_new_friends));

        // 初始化配置信息保存类
        spUtils = SharedPreferencesUtils.getInstance(this);
        // Opening this screen clears the stored new-friend count.
        spUtils.setNewFriendsCount(0);

        newFridendManager = W3sNewFridendManager.getInstance(this);

        newFriendListView = (ListView)findViewById(R.id.listView);
        newFriendAdapter = new ContactNewFriendAdapter(this);
        newFriendListView.setAdapter(newFriendAdapter);

        // 点击效果初始化
        newFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(W3SNewFriendsActivity.this, W3SVcardDetailsActivity.class);
                // The contact's account is passed under the "w3account" extra, which the details
                // screen reads.
                intent.putExtra("w3account", newFriendAdapter.getItem(position).getAccount());
                startActivity(intent);
            }
        });

        // 开始数据加载 内部维护联系人的数据的变化
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * 创建加载器
     * @param id id
     * @param args args
     * @return Loader<Cursor>
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
     *      android.os.Bundle)
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return newFridendManager.getContactCursorLoader();
    }

    /**
     *  加载完成
     * @param loader Loader<Cursor>
     * @param cursor Cursor
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader,
     *      java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cursor is shown first and the sync check follows. This method can run on every data
        // change, but isNeedUpdate is true only on its first call.
        newFriendAdapter.swapCursor(cursor);
        // 请求同步Outlook联系人
        RequestOutLookContact();
    }

    /**
     * 加载器重置
     * @param loader Loader<Cursor>
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content
     *      .Loader)
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        newFriendAdapter.swapCursor(null);
    }

    /**
     * 需要更新时同步Outlook联系人
     */
    private void RequestOutLookContact() {
        if (isNeedUpdate()) {
            OutLooktSyncManager outLooktSyncManager = new OutLooktSyncManager(this);
            // 执行同步
            outLooktSyncManager.execute(new OutLooktSyncManager.SyncFinsh() {

                @Override
                public void doAfterSyncFinsh(boolean isNeedEmptyView) {
                    // When the sync does not need an empty view, the list is left without one.
                    if (isNeedEmptyView) {// 需要显示空视图
                        // 设置自定义view显示
                        newFriendListView.setEmptyView(findViewById(R.id.w3_emptyview));
                    }
                }
            });
        }
    }

    /**
     * 判断上次请求是否超过2周,如果超过2周就要更新请求
     * @return 是否需要更新数据
     */
    private boolean isNeedUpdate() {
        boolean isNeed = false;
        // The flag is cleared before the time check, so later loads never sync again in this
        // instance, even when this check finds no sync is needed.
        if (isFirstIn) {// 首次进入
            isFirstIn = false;
            long updateTime = spUtils.getNewFriendsUpdateTime();// 获得上次请求时间
            // A stored time of 0 means no update time was ever saved. Otherwise the gap must
            // exceed 14 days: 14 days gives no sync, 15 days does.
            if (updateTime == 0) {// 从未请求过
                isNeed = true;
            } else if (Utils.intervalDayWithNow(new Date(updateTime)) > 14) {
                // 超过2周(14日)要更新
                isNeed = true;
            }

        }
        return isNeed;
    }

}
