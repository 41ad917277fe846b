package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical list of the UpdateItem rows of the update page.
 */
public class UpdateLinearlayout extends LinearLayout {

    public UpdateLinearlayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public UpdateLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
