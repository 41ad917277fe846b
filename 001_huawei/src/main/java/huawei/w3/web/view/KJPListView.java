/*
 * Shows a JSON-described list inside an Android ListView and links it to script callbacks. Rows
 * come from the "dataInfos" JSON array. The nested adapter converts that array with
 * KJParser.transferListViewData and picks one of three row kinds for each entry. The "reloadData"
 * command replaces the array and makes the adapter drop its cached rows. The "setSelection"
 * command scrolls the list. A row tap calls the script callback named by "onCellClick" with that
 * row's "tag".
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJPListView extends KJPView {
	protected KJPListAdapter listAdapter;
	protected JSONArray dataInfos;

	public KJPListView(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);

		// The divider is set only when the style names one. The casts assume view already holds
		// the ListView that getInitView creates.
		String dividerStr = (String) KJParser.getJsonValue(style, "divider");

		if (dividerStr != null) {
			int dividerColor = parseColor(dividerStr);
			((ListView) view).setDivider(new ColorDrawable(dividerColor));
			((ListView) view).setDividerHeight(1);
		}
	}

	@Override
	protected View getInitView() {
		ListView listView = new ListView(context);
		// A transparent (zero) cache color hint stops the list from painting a solid color behind
		// rows while it scrolls.
		listView.setCacheColorHint(0);
		view = listView;

		// dataInfos may still be null here; the adapter's getCount reports zero rows when its
		// array is null.
		listAdapter = new KJPListAdapter(context, dataInfos, eventDelegate);
		((ListView) view).setAdapter(listAdapter);

		return view;
	}

	protected void reloadData() {
		listAdapter.updateData(dataInfos);
	}

	@Override
	public Object runCommand(String cmd, JSONObject args) {
		// The base command runs first for every cmd, and its result is returned unchanged; the
		// list commands below only add side effects.
		Object result = super.runCommand(cmd, args);

		if (cmd.equals("reloadData")) {
			// If the args have no "dataInfos", null reaches the adapter, which then shows no rows.
			dataInfos = (JSONArray) KJParser.getJsonValue(args, "dataInfos");
			reloadData();
		}
		if (cmd.equals("setSelection")) {
			// "index" must be an Integer; a missing value fails when it is unboxed.
			int position = (Integer) KJParser.getJsonValue(args, "index");
			((ListView) view).setSelection(position);
		}

		return result;
	}

	@Override
	protected void registerCallbacks() {
		// The listener is installed only if "onCellClick" exists at registration time, but the
		// callback name is read again on each tap.
		if (KJParser.getJsonValue(callbacks, "onCellClick") != null) {
			AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
					String onCellClickCallback = (String) KJParser.getJsonValue(callbacks, "onCellClick");
					if (onCellClickCallback != null) {
						// getItem returns the converted row, so "tag" must be present in the
						// transformed data. If it is missing, a JSONException is printed and no
						// script call is made.
						JSONObject cellInfo = (JSONObject) listView.getAdapter().getItem(position);
						try {
							// For example, callback "onTap" and tag "a1" produce the script call
							// onTap("a1").
							callJS(onCellClickCallback + "(\"" + cellInfo.getString("tag") + "\")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			((ListView) view).setOnItemClickListener(itemClickListener);
		}
	}

	/**
	 * Keeps one view per position in a separate map for each row kind and ignores convertView
	 * recycling. Custom rows are built only once, so the maps must be cleared whenever the data
	 * changes.
	 */
	public static class KJPListAdapter extends BaseAdapter {

		private Context context;
		private JSONArray dataInfos;
		private ArrayList<Integer> sectionIndex = new ArrayList<Integer>();
		private HashMap<Integer, View> customViews;
		private HashMap<Integer, View> simpleCellViews;
		private HashMap<Integer, View> sectionViews;
		private KJParserDelegate eventDelegate;

		public KJPListAdapter(Context context, JSONArray dataInfos,
				KJParserDelegate eventDelegate) {
			this.context = context;
			// Stores the transformed array, not the one passed in.
			this.dataInfos = KJParser.transferListViewData(dataInfos);
			this.eventDelegate = eventDelegate;
		}

		@Override
		public int getCount() {
			return dataInfos == null ? 0 : dataInfos.length();
		}

		@Override
		public Object getItem(int position) {
			Object o;
			try {
				// An index outside the array throws JSONException, which is printed, and null is
				// returned.
				o = dataInfos.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
				o = null;
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateData(JSONArray dataInfos) {
			this.dataInfos = KJParser.transferListViewData(dataInfos);
			if (customViews != null) {
				customViews.clear();
			}
			if (sectionViews != null) {
				sectionViews.clear();
			}
			if (simpleCellViews != null) {
				simpleCellViews.clear();
			}
			// The caches are cleared before notifying because custom rows render their content
			// only when first inflated. Without clearing, positions would keep showing content
			// from the old data.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each position's cached view is returned no matter what convertView the ListView
			// offers.
			JSONObject cellInfo = (JSONObject) getItem(position);

			String pritype = (String) KJParser.getJsonValue(cellInfo, "pritype");
			// Every row must carry a "pritype" string. "section" gives a header, "cell_custom"
			// gives a rendered sub-view, and any other value gives a plain text cell.
			return pritype.equals("section") ? getSectionView(position,
					cellInfo) : (pritype.equals("cell_custom") ? getCustomView(
					position, cellInfo) : getSimpleCellView(position, cellInfo));
		}

		private View getSectionView(int postion, JSONObject sectionInfo) {
			if (sectionViews == null) {
				sectionViews = new HashMap<Integer, View>();
			}

			View convertView = sectionViews.get(postion);
			String sectionTitle = (String) KJParser.getJsonValue(sectionInfo,
					"sectionTitle");

			// A header is inflated once per position, but its title is set again on every call.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						CR.getLayoutId(context, "listview_section_item"), null);

				sectionViews.put(postion, convertView);
			}

			TextView textView = (TextView) convertView
					.findViewById(CR.getIdId(context, "list_section_text"));
			textView.setText(sectionTitle);

			return convertView;
		}

		private View getCustomView(int position, JSONObject cellInfo) {

			if (customViews == null) {
				customViews = new HashMap<Integer, View>();
			}

			View convertView = customViews.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						CR.getLayoutId(context, "listview_cell_custom_item"),
						null);

				ViewGroup contentView = (ViewGroup) convertView
						.findViewById(CR.getIdId(context,
								"custom_cell_contentview"));

				JSONObject childInfo = (JSONObject) KJParser.getJsonValue(
						cellInfo, "view");
				// The row's "view" JSON is rendered into the cell's content area only at inflation
				// time, with no parent given for the rendered view.
				KJParser.renderView(context, childInfo, null, contentView,
						eventDelegate);

				customViews.put(position, convertView);
			}

			return convertView;
		}

		private View getSimpleCellView(int position, JSONObject cellInfo) {
			if (simpleCellViews == null) {
				simpleCellViews = new HashMap<Integer, View>();
			}

			View convertView = simpleCellViews.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						CR.getLayoutId(context, "listview_cell_item"), null);
				simpleCellViews.put(position, convertView);
			}

			String text = (String) KJParser.getJsonValue(cellInfo, "text");
			// Missing texts become empty strings so that a reused cached cell does not keep its
			// old text.
			text = text == null ? "" : text;
			String detail_text = (String) KJParser.getJsonValue(cellInfo,
					"detail_text");
			detail_text = detail_text == null ? "" : detail_text;

			TextView titltTextView = (TextView) convertView.findViewById(CR
					.getIdId(context, "list_cell_title"));
			titltTextView.setText(text);
			TextView descriptionTextView = (TextView) convertView
					.findViewById(CR.getIdId(context, "list_cell_description"));
			descriptionTextView.setText(detail_text);

			return convertView;
		}

		/**
		 * Each cache stays null until a row of that kind is first requested.
		 */
		public HashMap<Integer, View> getCustomViews() {
			return customViews;
		}

		public HashMap<Integer, View> getSimpleCellViews() {
			return simpleCellViews;
		}

		public HashMap<Integer, View> getSectionViews() {
			return sectionViews;
		}

	}
}
