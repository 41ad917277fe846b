/*
 * Searches the local department or management-team contacts as the user types and opens the
 * details screen for a chosen contact. The "type" extra, using ContactDepartmentActivity's
 * constants, picks which manager supplies the cursor loader. Each change or submit of the query
 * restarts loader 0. That makes onCreateLoader build a new loader from the search view's current
 * text, and the resulting cursor is swapped into LocalContactAdapter.
 */
package huawei.w3.contact.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.LocalContactAdapter;
import huawei.w3.contact.manager.W3sDepartmentManager;
import huawei.w3.contact.manager.W3sMTeamManager;
import huawei.w3.contact.vo.ContactVO;

public class LocalSearchActivity extends W3SBaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TYPE = "type";
    /**
     * Defaults to 0 when the extra is missing, and then onCreateLoader creates no loader.
     */
    private int currentType;

    private ListView lv;

    private LocalContactAdapter adapter;

    private LoaderManager supportLoaderManager;

    private MPSearchView search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(false);
        setContentView(R.layout.local_search);
        init();
        initListener();
    }

    private void init() {
        supportLoaderManager = getSupportLoaderManager();

        lv = (ListView) findViewById(R.id.local_listview);
        adapter = new LocalContactAdapter(this);
        lv.setAdapter(adapter);

        search = (MPSearchView) findViewById(R.id.local_search);
        search.setQueryTextSize(16);
        search.setQueryHint(getResources().getString(R.string.w3s_search));
        search.setSearchIconVisible(View.GONE);

        // currentType and the search view are both set before initLoader, because initLoader calls
        // onCreateLoader at once and that reads them.
        currentType = getIntent().getIntExtra(TYPE, 0);
        supportLoaderManager.initLoader(0, null, this);
    }

    private void initListener() {
        search.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {
            @Override
            public void onQueryTextSubmit(CharSequence query) {
                // restartLoader discards the previous loader and creates a new one, so the query
                // text is read again on submit.
                supportLoaderManager.restartLoader(0, null, LocalSearchActivity.this);
            }

            @Override
            public void onQueryTextChange(CharSequence newText) {
                // Each text change re-queries with the full current text rather than filtering the
                // previous results.
                supportLoaderManager.restartLoader(0, null, LocalSearchActivity.this);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the click position is used directly as the
                // adapter index.
                ContactVO vo = adapter.getItem(position);
                Intent i = new Intent(LocalSearchActivity.this, W3SVcardDetailsActivity.class);
                i.putExtra("w3account", vo.getAccount());
                startActivity(i);
            }
        });
    }

    /**
     * The query text is taken from the search view at creation time, which is why each query
     * change restarts the loader. Any type other than the two constants returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (currentType) {
            case ContactDepartmentActivity.TYPE_DEPARTMENT:
                cursorLoader = W3sDepartmentManager.getInstance(this).getCursorLoader(search.getQueryText());
                break;

            case ContactDepartmentActivity.TYPE_MANAGER_TEAM:
                cursorLoader = W3sMTeamManager.getInstance(this).getCursorLoader(search.getQueryText());
                break;

            default:
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor replaces the previous result set with the new query's cursor; onLoaderReset
        // passes null to release it.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
