package huawei.w3;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import huawei.w3.tabfragment.TabFragmentFactory;

import java.net.URI;

public class LoadingFragment extends Fragment {
    private static final String ARG_TAB_URI = "mTabUri";
    private static final String ARG_TAB_INDEX = "mTabIndex";
    private static final String ARG_TAB_NAME = "mTabName";

    private String mTabUri;
    private int mTabIndex;
    private String mTabName;
    private long delayMillis = 30;
    /**
     * Keyed by tab index and filled only when the factory returns non-null, so a null result lets
     * the next resume try again.
     */
    private SparseArray<Fragment> mTabFragmentCaches = new SparseArray<Fragment>();

    public LoadingFragment() {
        // Required empty public constructor
    }

    /**
     * tabUri must be non-null; it is stored as a string because Bundle holds no URI, and
     * loadBundleFragment turns it back with URI.create.
     */
    public static LoadingFragment newInstance(URI tabUri, int tabIndex, String tabName) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAB_URI, tabUri.toString());
        args.putInt(ARG_TAB_INDEX, tabIndex);
        args.putString(ARG_TAB_NAME, tabName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cached entry means content was already handed to the activity, so later resumes post
        // nothing.
        if (mTabFragmentCaches.get(mTabIndex) == null) {
            if (mTabIndex == 0) {
                delayMillis = 30;
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Skipped once this fragment has left its activity; a later onResume posts again.
                    if (isAdded()) {
                        loadBundleFragment();
                    }
                }
            }, delayMillis);
        }

    }

    private void loadBundleFragment() {
        // The cast requires the host activity to be MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        Fragment fragment = TabFragmentFactory.createFragment(getActivity(), URI.create(mTabUri),
                mTabIndex, mTabName, mainActivity);
        if (fragment != null) {
            mTabFragmentCaches.put(mTabIndex, fragment);
            mainActivity.showBundleFragment(fragment, mTabIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and 0, so instances should come from newInstance.
        if (getArguments() != null) {
            mTabUri = getArguments().getString(ARG_TAB_URI);
            mTabIndex = getArguments().getInt(ARG_TAB_INDEX);
            mTabName = getArguments().getString(ARG_TAB_NAME);

        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        mTabFragmentCaches.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_fragment, container, false);
    }


}
