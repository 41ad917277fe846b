/*
 * Base fragment that styles the navigation bar for subclasses: header background, a back button
 * that finishes the host activity, a visible right button using the add-button selector, 10 dip of
 * right padding and black title text. It returns no content view itself.
 */
package huawei.w3.common;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.mjet.activity.MPFragment;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;

public class W3SBaseFragment extends MPFragment
{
    @Override
    protected View onCreateContentView(LayoutInflater aLayoutInflater)
    {
        return null;
    }
    
    @Override
    protected void initNavigationResource(MPNavigationBar aNavigationBar)
    {
        
        aNavigationBar.setBackgroundResource(CR.getDrawableId(getActivity(), "w3s_header_background"));
        aNavigationBar.getLeftNaviButton()
                .setBackgroundResource(CR.getDrawableId(getActivity(), "w3s_nav_back_button_selector"));
        // Runs before the right button's background is set, so every subclass shows the add button
        // unless it hides the button again.
        showRightBarButton(true);
        aNavigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        aNavigationBar.getRightNaviButton()
                .setBackgroundResource(CR.getDrawableId(getActivity(), "w3s_nav_add_button_selector"));
        aNavigationBar.setPadding(0, 0, DisplayUtils.dip2px(getActivity(), 10), 0);
        aNavigationBar.getMiddleTextView().setTextColor(Color.BLACK);
    }
    
    
    protected void doFinish(){

    }
}
