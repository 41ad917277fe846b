/*
 * Plain ScrollView subclass that can only be built from a Context and adds no behavior.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.widget.ScrollView;

public class StoreScrollView extends ScrollView {
	public StoreScrollView(Context context) {
		super(context);
	}
	
}
