/*
 * Hosts the enterprise search fragment with the navigation bar hidden, passing the launching
 * intent's extras as its arguments. The activity finishes when the yellow-page callback reports
 * any change.
 */
package huawei.w3.contact.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.fragment.W3sEnterpriseSearchFragment;
import huawei.w3.contact.fragment.W3sYellowPageSearchFragment;

/**
 * <p>联系人 搜索界面</p>
 */
public class W3SContactSearchResultActivity extends W3SBaseFragmentActivity implements
        W3sYellowPageSearchFragment.W3sYellowPageInterface {

    /** Fragment管理器*/
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(false); // 不显示导航栏

        setContentView(R.layout.w3s_fragment_layout);
        fragmentManager = getSupportFragmentManager();
        // On recreation, the fragment manager restores the fragment already added, so adding it
        // again would create a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
       

        W3sEnterpriseSearchFragment w3sEnterpriseSearchFragment = new W3sEnterpriseSearchFragment();
        w3sEnterpriseSearchFragment.setArguments(getIntent().getExtras());
        // The class name is used as the tag, so the fragment can be found later by that name.
        transaction.add(R.id.w3s_fragment_container, w3sEnterpriseSearchFragment,
                W3sEnterpriseSearchFragment.class.getName());
       
        transaction.commit();
    }

    /**
     * @see huawei.w3.contact.fragment.W3sYellowPageSearchFragment.W3sYellowPageInterface#onChanged(java.lang.Object)
     */
    @Override
    public void onChanged(Object obj) {
            // Any value passed in closes the screen; the object itself is not examined.
            finish();
    }
}
