/*
 * Shows the service accounts in a grid fed by a cursor loader and sends a tapped account either to
 * a share dialog or to that account's chat. onCreate builds the views and reads the "isShare"
 * extra, then starts loader 0; its cursor comes from the manager and is swapped into the adapter
 * when loading finishes. In share mode the search button is hidden, and a tap hands
 * ShareDialogFragment the incoming chatId, the account as JSON and share type 3. Otherwise a tap
 * looks up the account's pubsub chat id and opens PublicNoChatListActivity with it.
 */
package huawei.w3.contact.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.vo.Chat;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.W3SPubsubAdapter;
import huawei.w3.contact.fragment.ShareDialogFragment;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.ui.PublicNoChatListActivity;

/**
 * 服务账号首页列表activity
 */
public class W3SPubsubActivity extends W3SBaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private GridView pubsubGridView;
    private W3SPubsubAdapter pubsubAdapter;
    private W3SPubsubManager pubsubManager;

    /**
     * Set once in initViews from the "isShare" extra, defaulting to false; it picks the bar title,
     * whether the search button shows, and which branch onItemClick takes.
     */
    private boolean isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_pubsub_activity);
        initViews();
        setListener();
        // onCreateLoader reads pubsubManager, so the loader is started only after initViews has
        // assigned it.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private void initViews() {
        pubsubManager = W3SPubsubManager.getInstance(this);
        pubsubGridView = (GridView) findViewById(R.id.w3s_gridView);
        pubsubGridView.setEmptyView(findViewById(R.id.w3_emptyview));
        pubsubGridView.setOnItemClickListener(this);
        pubsubAdapter = new W3SPubsubAdapter(this);
        pubsubGridView.setAdapter(pubsubAdapter);
        isShare = getIntent().getBooleanExtra("isShare", false);
        if (isShare) {
            setBarTitleText(getText(R.string.share_select_card).toString());
            getRightBarButton().setVisibility(View.GONE);
        } else {
            setBarTitleText(getText(R.string.w3s_pubsub).toString());
            getRightBarButton().setVisibility(View.VISIBLE);
        }
    }


    public void setListener() {
        pubsubGridView.setOnItemClickListener(this);
        getRightBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(W3SPubsubActivity.this, W3SContactSearchPubsubActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return pubsubManager.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        pubsubAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the grid stops reading one the loader is releasing.
        pubsubAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        W3SPubsubVO pubsubVO = pubsubAdapter.getItem(i);
        // getItem may yield null for a position with no row, and then the tap does nothing.
        if (pubsubVO != null) {
            if (isShare) {
                Bundle bundle = new Bundle();
                // Falls back to -1 when the launching intent carried no chatId; the same value, as
                // a string such as "-1", becomes the dialog's fragment tag.
                Long chatIdLong = getIntent().getLongExtra("chatId", -1);
                bundle.putLong("chatId", chatIdLong);
                bundle.putString("json", pubsubVO.toJson());
                bundle.putInt("shareType", 3);
                ShareDialogFragment.getInstance(bundle).show(getSupportFragmentManager(), chatIdLong + "");
            } else {
                // 一对一服务号
                Intent intent = new Intent();
                ChatsDataHelper chatsHelper = ChatsDataHelper.getInstance();
                // Finds the chat row for this account id with the PUBSUB chat type, so the chat
                // screen opens on that account's conversation.
                long chatId = chatsHelper.getChatId(pubsubVO.getId(), Chat.ChatType.PUBSUB);
                intent.setClass(this, PublicNoChatListActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("into_pub_chat_param_tag", "follow_list_pubsub_chat");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pubsubGridView = null;
        pubsubManager = null;
    }
}
