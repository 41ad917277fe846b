/*
 * Base fragment that gives subclasses a styled navigation bar: header background, a back button
 * that finishes the host activity, a visible right button with the refresh drawable, 10 dip of
 * right padding and black title text. It supplies no content view of its own, since
 * onCreateContentView returns null.
 */
package huawei.w3.common;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.mjet.activity.MPFragment;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;

public class BaseFragment extends MPFragment{

    @Override
    protected View onCreateContentView( LayoutInflater aLayoutInflater ) {
        return null;
    }
    
    @Override
    protected void initNavigationResource( MPNavigationBar aNavigationBar ) {
    
        aNavigationBar.setBackgroundResource( CR.getDrawableId( getActivity(), "w3s_header_background" ) );
        aNavigationBar.getLeftNaviButton().setBackgroundResource( CR.getDrawableId( getActivity(), "w3s_nav_back_button_selector" ) );
        // Called before the right button's drawable is set, so the refresh button is visible on
        // every subclass unless one hides it again.
        showRightBarButton( true );
        aNavigationBar.getLeftNaviButton().setOnClickListener( new View.OnClickListener() {
        
            @Override
            public void onClick( View v ) {
                getActivity().finish();
            }
        } );
        aNavigationBar.getRightNaviButton().setBackgroundResource( CR.getDrawableId( getActivity(), "refresh_button" ) );
        aNavigationBar.setPadding( 0, 0, DisplayUtils.dip2px( getActivity(), 10 ), 0  );
        aNavigationBar.getMiddleTextView().setTextColor( Color.BLACK );
    }
    
}
