/*
 * Wraps child content in a FrameLayout so the element can act as a container. The outer frame is
 * positioned with absolute coordinates, while an inner container sized to its content is added
 * inside it.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 继承自这个类的，有可以作为容器的view
 */
public class KJPViewGroup extends KJPView {

	public KJPViewGroup(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	
	@Override
	protected void dealViewRelation() {
		((ViewGroup) view).addView(container, getContainerLayoutParams());
	}

	@Override
	protected View getInitView() {
		// A FrameLayout measures and places the nested container at its top left.
		ViewGroup frameLayout = new FrameLayout(context);
		return frameLayout;
	}

	@Override
	protected View getIndeedView() {
		return view;
	}

	@Override
	protected void changeView2Container() {
		// The container must exist before dealViewRelation adds it to the frame, and the frame
		// style is applied last. A JSONException there is only printed.
		getInitContainer();
		dealViewRelation();
		try {
			setFrameStyle(style);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setFramePositionAndSize(int x, int y, int w, int h) {
		// AbsoluteLayout.LayoutParams takes width and height before x and y, which is the reverse
		// of this method's argument order.
		AbsoluteLayout.LayoutParams view_para = new AbsoluteLayout.LayoutParams(
				w, h, x, y);
		Log.d("--------",x+", "+y+", "+w+", "+h);

		// When a container exists, it is reset to wrap_content each time the frame moves or
		// resizes.
		if (container != null) {
			try {
				view.setLayoutParams(view_para);
				container.setLayoutParams(getContainerLayoutParams());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			view.setLayoutParams(view_para);
		}
		
	}
	
	protected ViewGroup.LayoutParams getContainerLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
