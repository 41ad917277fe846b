/*
 * Placeholder tab fragment shown while a bundle cannot yet be opened. onCreate reads the tab
 * index, URI string and name from its arguments. onCreateView builds a TabPageLoadView and a
 * TabPageLoadPresenter, links them to each other and to this fragment, calls init and shows the
 * view. When loading finishes, addTabFragment passes the real fragment and the tab index to a
 * listener.
 */
package huawei.w3.tabfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabLoadingFragment extends Fragment implements ITabPageBaseView {
    private int mTabIndex;
    private String mURIString;
    private String mTabName;
    private IBundleFragmentListener mBundleFragmentListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here; TabFragmentFactory.createFragment sets them.
        Bundle bundle = getArguments();
        mTabIndex = bundle.getInt("index");
        mURIString = bundle.getString("uri");
        mTabName = bundle.getString("name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view and presenter are built on every onCreateView, so each view creation runs
        // init again.
        ITabPageLoadView iTabPageLoadView = new TabPageLoadView(getActivity(), mTabName);
        iTabPageLoadView.setITabPageBaseView(this);
        ITabPageLoadPresenter iTabPageLoadPresenter = new TabPageLoadPresenter(mURIString, getActivity());
        // Both directions of the link are set before init, so the presenter can already call into
        // the view during init.
        iTabPageLoadPresenter.setIRolePageView(iTabPageLoadView);
        iTabPageLoadView.setITabPagePresenter(iTabPageLoadPresenter);
        iTabPageLoadPresenter.init();
        return iTabPageLoadView.getView();
    }

    public void setBundleFragmentListener(IBundleFragmentListener iBundleFragmentListener) {
        mBundleFragmentListener = iBundleFragmentListener;
    }

    @Override
    public void addTabFragment(Fragment fragment) {
        // After recreation the field is empty, so fall back to a host that implements the listener.
        if (null == mBundleFragmentListener) {
            if (getParentFragment() instanceof IBundleFragmentListener) {
                mBundleFragmentListener = (IBundleFragmentListener) getParentFragment();
            } else if (getActivity() instanceof IBundleFragmentListener) {
                mBundleFragmentListener = (IBundleFragmentListener) getActivity();
            }
        }
        // If no listener was found, the fragment is dropped without notice.
        if (null != mBundleFragmentListener) {
            mBundleFragmentListener.loadFragmentOk(mTabIndex, fragment);
        }
    }
}
