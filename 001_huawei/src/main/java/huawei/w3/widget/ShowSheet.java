/*
 * An action-sheet activity that lists buttons built from the "titles" string-array extra and
 * slides the list up when it resumes. A tap on a button sends its position to the static myHandler
 * and sets the static isItemClick unless it is the last button, then finishes. Touching the outer
 * layout also finishes. The static fields are how the result reaches the caller.
 */
package huawei.w3.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.mjet.utility.CR;

public class ShowSheet extends Activity {
	private Context context;
	private String titles;
	ListView showItem;
	LayoutInflater mInflater;
	String[] sheettime;
	Button itembtn;
	/**
	 * The caller must assign this before launching; clicks use it without a null check.
	 */
	public static Handler myHandler;
	BaseAdapter mdataAdapter;
	/**
	 * This class only ever sets it to true, so the caller has to read it and reset it.
	 */
	public static boolean isItemClick = false;
	public static WebView mywebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(CR.getLayoutId(context, "showactionsheet"));
		final View showSheetLayout = findViewById(CR.getIdId(context,
				"showSheet"));
		// Any touch on the outer layout closes the sheet; returning false lets the event continue
		// to other handlers.
		showSheetLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		showItem = (ListView) findViewById(CR.getIdId(context,
				"listshwosheet"));

		Intent intent = getIntent();
		// The extra must be present, since getCount reads its length.
		sheettime = intent.getStringArrayExtra("titles");
		mdataAdapter = new myDataBaseapder(this);
		showItem.setAdapter(mdataAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		Animation bottomfrom = new TranslateAnimation(0, 0, display.getHeight()
				+ showItem.getHeight(), showItem.getHeight());
		bottomfrom.setDuration(500);
		showItem.startAnimation(bottomfrom);

	}

	private class myDataBaseapder extends BaseAdapter {

		private Context mContext;

		public myDataBaseapder(Context context) {
			mContext = context;
			// Assigns the activity's mInflater, which getView uses.
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {

			return sheettime.length;
		}

		public Object getItem(int position) {

			return sheettime[position];
		}

		public long getItemId(int position) {

			// Every row reports id 0; positions are what the handler receives.
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Recycled rows get their text and listener set again, so the click always carries
				// the current position.
				convertView = mInflater.inflate(CR.getLayoutId(mContext,
						"showsheet_item"), null);
			}
			itembtn = (Button) convertView.findViewById(CR.getIdId(
					mContext, "btn_showsheet_item"));
			itembtn.setText(sheettime[position]);
			itembtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is sent for every button, including the last one.
					myHandler.sendEmptyMessage(position);
					// 最后一项之外的点击才算选中
					if (position != getCount() - 1) {
						isItemClick = true;
					}
					finish();
				}
			});

			return convertView;
		}

	}

	public int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; for example, 10 dp at density 1.5 gives 15.5,
		// which truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
