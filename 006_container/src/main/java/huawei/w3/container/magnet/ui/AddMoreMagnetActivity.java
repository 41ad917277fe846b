/*
 * Shows the cards a user can add, first from a cached list stored on disk and then from a fresh
 * server reply. onCreate runs initView, loadCache and refreshData in that order. The adapter must
 * exist before the cache fills it, and loadCache sets isShowLoading before refreshData passes it
 * to the request. Each server reply replaces the adapter data, toggles between the list and the
 * empty layout, and overwrites the cache for the next visit.
 */
package huawei.w3.container.magnet.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.adapter.AddMoreMagnetAdapter;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.request.BaseRequestManager;
import huawei.w3.container.magnet.request.MagnetParser;
import huawei.w3.container.magnet.request.RequestCanAddListTask;
import huawei.w3.container.magnet.test.GetLocalAndServerInfoActivity;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.util.List;

/**
 * [Card configuration list]
 * <ul>
 * <li><br>
 * AddMoreMagnetActivity displays the list of cards that can be added, loaded from cache first and then refreshed
 * from the server.
 * </ul>
 *
 */
public class AddMoreMagnetActivity extends Activity {
    /**
     * Kept so that a later refreshData can cancel the request still in flight before starting
     * another.
     */
    private RequestCanAddListTask requestMagnetConifigInfos;

    private AddMoreMagnetAdapter mAddMoreMagnetAdapter;

    private ListView mListView;

    private View noDataLayout;

    private MPImageButton backImageButton;

    /**
     * Set only when no cache exists, so the loading flag goes with the request only when the
     * screen would otherwise be empty.
     */
    private boolean isShowLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.magnet_add_more);
        initView();
        loadCache();
        refreshData();
    }

    /**
     * [Initialize view]
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.paster_add_more_listview);
        noDataLayout = findViewById(R.id.paster_add_more_no_data_layout);
        backImageButton = (MPImageButton) findViewById(R.id.left_button);
        mAddMoreMagnetAdapter = new AddMoreMagnetAdapter(this);
        mListView.setAdapter(mAddMoreMagnetAdapter);
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        TextView titleName = (TextView) findViewById(R.id.title);
        // Long press on the title opens the debug info screen
        titleName.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddMoreMagnetActivity.this, GetLocalAndServerInfoActivity.class);
                startActivity(intent);
                return true;
            }
        });
    }

    private void loadCache() {
        // This cache file name must match the one onResponse writes; a missing or empty cache
        // shows the no-data layout.
        List<MagnetInfo> cacheInfos = (List<MagnetInfo>) MagnetCommonUtils.readObject("historyCache.hw", this);
        if (cacheInfos == null || cacheInfos.isEmpty()) {
            isShowLoading = true;
            noDataLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Cached entries are filtered through getValidMagnetInfoList, while fresh server data
            // in onResponse goes to the adapter unfiltered.
            mAddMoreMagnetAdapter.setData(MagnetParser.getValidMagnetInfoList(Commons.getApplicationContext(),
                    cacheInfos));

        }
    }

    /**
     * [Refresh card configuration information]
     */
    @SuppressLint("NewApi")
    public void refreshData() {
        // Cancels the previous request first, so only the newest reply updates the list.
        MPHttpManager.cancel(requestMagnetConifigInfos);
        requestMagnetConifigInfos = new RequestCanAddListTask(this);
        BaseRequestManager.getManager().asyncRequest(requestMagnetConifigInfos, new Callback() {

            // Failures change nothing, so the cached list or the no-data layout stays on screen.
            @Override
            public void onFailure(Request<?> request, MPHttpException error) {
            }

            @Override
            public void onResponse(MPHttpResult result) {
                @SuppressWarnings("unchecked")
                List<MagnetInfo> magnetInfos = (List<MagnetInfo>) result.getEntity();

                // Null and empty replies are treated alike and show the no-data layout.
                if (magnetInfos == null || magnetInfos.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAddMoreMagnetAdapter.setData(magnetInfos);
                }
                // The cache is overwritten on every reply, including empty ones, so the next visit
                // starts from this server result.
                MagnetCommonUtils.writeObject("historyCache.hw", magnetInfos, AddMoreMagnetActivity.this);

            }
        }, isShowLoading);
    }
}
