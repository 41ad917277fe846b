/*
 * Shows a drop-down list of bus types with their counts, built by PopAdapter, in a PopupWindow
 * anchored to a view. openOrClosePopWindow toggles the popup. Key presses, touches on the content
 * and item clicks close it and report to the OnPopItemClickListener, which must be set through
 * setOnPopOnCLick before the user interacts.
 */
package huawei.w3.localapp.hwbus.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.ui.adpater.PopAdapter;
import huawei.w3.localapp.hwbus.vo.BusTypeCountVO;

import java.util.List;

public class BusPopWindow {

	private LayoutInflater inflater;
	private PopupWindow popWindow;

	public OnPopItemClickListener onPopItemClickListener;
	private Context context;
    private int[] metrics;
	public BusPopWindow(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The cast requires the context to be an Activity; metrics[0] later sizes and places the
		// narrow popup.
		metrics = DisplayUtils.getDisplay((Activity)context);
	}

	/**
	 * A call while the popup is showing closes it without notifying the listener; otherwise a new
	 * popup is built from the given counts.
	 */
	public void openOrClosePopWindow(View v,  List<BusTypeCountVO> busTypeCounts,int busType ,boolean isPathLine) {

		if(popWindow != null && popWindow.isShowing())
		{
		    popWindow.dismiss();
		    popWindow = null;
		}else
		{
			initPopWindow(v,busTypeCounts,busType,isPathLine);
		}

	}

    private void initPopWindow(View v,  List<BusTypeCountVO> busCount ,int busType ,boolean isPathLine) {

		View view = this.inflater.inflate(R.layout.hwbus_pop_view, null);

		ListView lv = (ListView) view.findViewById(R.id.lv_pop);

		PopAdapter adapter = new PopAdapter(context, busCount, busType,isPathLine);
		lv.setAdapter(adapter);
		// Path-line mode fills the parent and drops 3 pixels below the anchor. The other mode is
		// 70% of metrics[0] wide with a 15% horizontal offset; e.g. 1080 gives width 756 and
		// offset 162, which leaves equal margins on both sides.
		if(isPathLine)
		{
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popWindow.showAsDropDown(v, 0, 3);
		}else
		{
    		popWindow = new PopupWindow(view, metrics[0]*7 / 10, LayoutParams.WRAP_CONTENT, true);
    		view.setBackgroundResource(R.drawable.hwbus_bg_popupwindow);
    		lv.setBackgroundColor(0);
    		lv.setDivider(null);
    		popWindow.showAsDropDown(v, metrics[0]*3/20, 0);
		}
		
		// 设置弹出窗体可点击
		initListener(view, lv);

	}

	// 当点击pop的其他位置及pop的item的时候pop消失；
	private void initListener(View view, ListView lv) {
		// Focus in touch mode lets the content view receive the key events handled below.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key pressed while the popup is showing closes it and consumes the event.
				if (popWindow != null && popWindow.isShowing()) {
					onPopItemClickListener.dismiss();
					popWindow.dismiss();
					popWindow = null;
					return true;
				}
				return false;
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popWindow != null && popWindow.isShowing()) {
					
					onPopItemClickListener.dismiss();
					popWindow.dismiss();
				}
				// Returning false leaves the touch to the view's own handling after the close.
				return false;
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener receives the clicked position before the dismiss callback.
				onPopItemClickListener.onClickItem(position);
				onPopItemClickListener.dismiss();
				popWindow.dismiss();
			}

		});

	}

	public void setOnPopOnCLick(OnPopItemClickListener onPopItemClickListener) {
		this.onPopItemClickListener = onPopItemClickListener;
	}

	public interface OnPopItemClickListener {
		public void onClickItem(int position);
		public void dismiss();
	}
	public void dismiss(){
		if(popWindow != null && popWindow.isShowing())
        {
            onPopItemClickListener.dismiss();
            popWindow.dismiss();
        }
	}

}
