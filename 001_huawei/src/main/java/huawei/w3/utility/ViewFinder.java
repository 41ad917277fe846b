package huawei.w3.utility;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Looks up the views of an activity by id.
 */
public class ViewFinder {

    private final Activity activity;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View find(int id) {
        return activity.findViewById(id);
    }

    public ImageView imageView(int id) {
        return (ImageView) find(id);
    }

    /**
     * Sets one click listener on every view of the given ids.
     */
    public void onClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = find(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
