/*
 * Inflates a vertical scroll view that contains a horizontal scroll view, and places the group's
 * child container, centered, inside the horizontal one so content can scroll both ways. Touch
 * events on either scroll view are turned into the script callbacks "onWillBeginDrag",
 * "onDidScroll" and "onEndDecelerate".
 */
package huawei.w3.web.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.huawei.mjet.utility.CR;

import org.json.JSONObject;

public class KJPScrollView extends KJPViewGroup implements
		View.OnTouchListener {

	public KJPScrollView(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		view = LayoutInflater.from(context).inflate(
				CR.getLayoutId(context, "kjpscrollview"), null);
		return view;
	}

	@Override
	protected void dealViewRelation() {
		ViewGroup glue = (ViewGroup) view.findViewById(CR.getIdId(context,
				"kjpscrollview_horizontal"));
		// The container goes inside the inner horizontal scroll view, not directly into the
		// vertical one.
		glue.addView(container, getContainerLayoutParams());
	}

	@Override
	protected ViewGroup.LayoutParams getContainerLayoutParams() {
		// Wrap-content in both directions lets the content grow past the viewport, which is what
		// makes scrolling possible.
		return new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
			    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String js_click = null;
		// ACTION_DOWN maps to "onWillBeginDrag", ACTION_MOVE to "onDidScroll" and ACTION_UP to
		// "onEndDecelerate". Other actions, such as cancel, send nothing.
		if (event.getAction() == MotionEvent.ACTION_MOVE)
			js_click = (String) KJParser.getJsonValue(callbacks, "onDidScroll");
		else if (event.getAction() == MotionEvent.ACTION_DOWN)
			js_click = (String) KJParser.getJsonValue(callbacks,
					"onWillBeginDrag");
		else if (event.getAction() == MotionEvent.ACTION_UP)
			js_click = (String) KJParser.getJsonValue(callbacks,
					"onEndDecelerate");
		if (js_click != null)
			callJS(js_click + "()");
		// Returning false leaves the event unconsumed, so the scroll views still scroll.
		return false;
	}

	@Override
	protected void registerCallbacks() {
		// The same listener is attached to both the outer vertical view and the inner horizontal
		// view.
		super.registerCallbacks();
		((ScrollView) view).setOnTouchListener(this);
		((HorizontalScrollView) view.findViewById(CR.getIdId(context,
				"kjpscrollview_horizontal"))).setOnTouchListener(this);
	}
}
