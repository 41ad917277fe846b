/*
 * Hosts the search fragment in a full-screen activity with the navigation bar hidden, and can hide
 * it again. onCreate sets the layout and stores the fragment manager, then adds or re-shows the
 * search fragment under a fixed tag. showAddFriendFragment hides that fragment and pops the back
 * stack. Both show methods rely on the manager that onCreate stores, so they can only be called
 * after onCreate.
 */
package huawei.w3.contact.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.fragment.W3sYellowPageSearchFragment;

public class ContactAddFriendActivity extends W3SBaseFragmentActivity {

    /**
     * Assigned in onCreate; both show methods dereference it, so calling them earlier throws.
     */
    private FragmentManager fragmentManager;

    private W3sYellowPageSearchFragment yellowPageSearchFragment;

    private static final String YELLOWPAGE_TAG = "yellowPageTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(false);
        setContentView(R.layout.w3s_fragment_layout);
        fragmentManager =this.getSupportFragmentManager();

        showYellowPageSearchFragment();
    }

    public void showAddFriendFragment(){
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        // The fragment is looked up by tag instead of using the cached field, because the field
        // may be stale or null when the activity is recreated.
        yellowPageSearchFragment = (W3sYellowPageSearchFragment)fragmentManager.findFragmentByTag(YELLOWPAGE_TAG);
        // Hiding is skipped when the fragment is absent or already hidden, so the transaction may
        // commit with no operations.
        if(yellowPageSearchFragment!= null && yellowPageSearchFragment.isVisible()){
            fragmentTransaction.hide(yellowPageSearchFragment);
        }
        fragmentManager.popBackStack();
        fragmentTransaction.commit();
    }
    public void showYellowPageSearchFragment(){
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        yellowPageSearchFragment = (W3sYellowPageSearchFragment)fragmentManager.findFragmentByTag(YELLOWPAGE_TAG);
        // A fragment manager restored after recreation already holds the tagged fragment, so a new
        // one is added only when none exists; this keeps two copies out of the container.
        if(yellowPageSearchFragment ==null){
            yellowPageSearchFragment = new W3sYellowPageSearchFragment();
            fragmentTransaction.add(R.id.w3s_fragment_container, yellowPageSearchFragment, YELLOWPAGE_TAG);
        }else{
            fragmentTransaction.show(yellowPageSearchFragment);
        }
        fragmentTransaction.commit();
    }


}
