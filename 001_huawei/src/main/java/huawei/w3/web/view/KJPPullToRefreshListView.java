/*
 * Shows the same JSON-driven list as KJPListView, inside a pull-to-refresh wrapper. The wrapper is
 * the component's view, and the inner ListView in contentListView holds the shared KJPListAdapter,
 * the divider, selection and tap handling. Script commands reload data, switch which pull
 * directions are enabled, end a running refresh, or scroll to a row. Pull gestures call the script
 * callbacks named "onPullDown" and "onPullUp".
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import huawei.w3.web.widget.pulltorefresh.library.PullToRefreshBase;
import huawei.w3.web.widget.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJPPullToRefreshListView extends KJPView {

	protected ListView contentListView;
	protected KJPListView.KJPListAdapter listAdapter;
	protected JSONArray dataInfos;

	public KJPPullToRefreshListView(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(
				context, 3);
		// From here on, view is the wrapper and contentListView is the real list; the list calls
		// below must use contentListView.
		contentListView = pullToRefreshListView.getRefreshableView();
		contentListView.setCacheColorHint(0);
		listAdapter = new KJPListView.KJPListAdapter(context, dataInfos, eventDelegate);
		contentListView.setAdapter(listAdapter);
		return pullToRefreshListView;
	}

	@Override
	protected void setFrameStyle(JSONObject pStyle) throws JSONException {
		super.setFrameStyle(pStyle);
		// This uses contentListView, so getInitView must have run before the frame style is
		// applied.
		if (pStyle.has("divider")) {
			int dividerColor = parseColor(pStyle.getString("divider"));
			contentListView.setDivider(new ColorDrawable(dividerColor));
			contentListView.setDividerHeight(1);
		}
	}

	protected void reloadData() {
		listAdapter.updateData(dataInfos);
	}

	@Override
	public Object runCommand(String cmd, JSONObject args) {
		Object result = super.runCommand(cmd, args);

		if (cmd.equals("reloadData")) {
			dataInfos = (JSONArray) KJParser.getJsonValue(args, "dataInfos");
			reloadData();
		} else if (cmd.equals("changeMode")) {
			String ptrMode = (String) KJParser.getJsonValue(args, "changeMode");
			changePullToRefreshMode(ptrMode);
		} else if (cmd.equals("completeRefresh")) {
			((PullToRefreshListView) view).onRefreshComplete();
		}
		// This check is separate from the chain above, but a command string can match only one of
		// the names anyway.
		if (cmd.equals("setSelection")) {
			int position = (Integer) KJParser.getJsonValue(args, "index");
			contentListView.setSelection(position);
		}

		return result;
	}

	private void changePullToRefreshMode(String ptrMode) {

		// Any mode other than "both", "pullup" or "pulldown" leaves both directions as they are.
		if (ptrMode.equals("both")) {
			((PullToRefreshListView) view).setPullDownEnable(true);
			((PullToRefreshListView) view).setPullUpEnable(true);
		} else if (ptrMode.equals("pullup")) {
			((PullToRefreshListView) view).setPullDownEnable(false);
			((PullToRefreshListView) view).setPullUpEnable(true);
		} else if (ptrMode.equals("pulldown")) {
			((PullToRefreshListView) view).setPullDownEnable(true);
			((PullToRefreshListView) view).setPullUpEnable(false);
		}
	}

	@Override
	protected void registerCallbacks() {
		if (KJParser.getJsonValue(callbacks, "onCellClick") != null) {
			registerOnCellClickEvent();
		}

		// The refresh listener is installed if either callback exists; a missing one arrives as
		// null and its direction does nothing.
		if (KJParser.getJsonValue(callbacks, "onPullUp") != null
				|| KJParser.getJsonValue(callbacks, "onPullDown") != null) {
			registerPullToRefreshEvent(
					(String) KJParser.getJsonValue(callbacks, "onPullUp"),
					(String) KJParser.getJsonValue(callbacks, "onPullDown"));
		}
	}

	private void registerOnCellClickEvent() {

		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View convertView,
					int position, long id) {
				String onCellClickCallback = (String) KJParser.getJsonValue(callbacks,
						"onCellClick");
				if (onCellClickCallback != null) {
					JSONObject cellInfo = (JSONObject) listView.getAdapter()
							.getItem(position);
					try {
						callJS(onCellClickCallback + "(\""
								+ cellInfo.getString("tag") + "\")");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The listener goes on the inner list, not on the wrapper, so getItem resolves against the
		// adapter's converted rows.
		contentListView.setOnItemClickListener(itemClickListener);
	}

	private void registerPullToRefreshEvent(final String pullUpCallback,
			final String pullDownCallback) {
		((PullToRefreshListView) view)
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						if (pullDownCallback != null) {
							// Both pull callbacks are run with null arguments.
							executeJSCallback(pullDownCallback, null);
						}
					}

					@Override
					public void onPullUpToRefresh() {
						if (pullUpCallback != null)
							executeJSCallback(pullUpCallback, null);
					}

				});
	}
}
