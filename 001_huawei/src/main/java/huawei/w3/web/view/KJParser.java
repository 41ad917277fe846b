/*
 * Turns a JSON view description, given as an object or a JSON string, into a tree of KJPView
 * wrappers. renderView reads the type, style, callbacks and child list, picks a wrapper class
 * through renderViewByType, attaches it to the parent container, then recurses into each child,
 * passing the parent's layout size as the child's available width and height. Static state shared
 * by all calls maps each description id to a generated Android view id and caches the status bar
 * plus title bar height. transferListViewData flattens sectioned list data into one row array, and
 * kjpTextSize2sp scales text size by screen height.
 */
package huawei.w3.web.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;

import com.huawei.mjet.utility.DisplayUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJParser {
	
	/**
	 * Maps a description id to the int set on its Android view; a repeated id keeps only the
	 * latest view's number.
	 */
	private static HashMap<String, Integer> kjpIndeedViewIds = new HashMap<String, Integer>();
	/**
	 * Counter behind those ids; it is incremented before use, so the first view gets 1, and it is
	 * never reset.
	 */
	private static int viewIdTag = 0;
    
    public static final String RELOADDATA = "reloadData";
    
    public static final String DATAINFOS = "dataInfos";
    public static final String SECTION = "section";
    public static final String SECTION_TITLE = "sectionTitle";
    public static final String CELLINFOS = "cellInfos";
    public static final String ONCELLCLICK = "onCellClick";
    public static final String CELL_CUSTOM = "cell_custom";
    
    public static final String PRITYPE = "pritype";
    public static final String TAG = "tag";
    
    /**
     * Cached pixel height taken off the screen height; 0 means not yet computed.
     */
    private static int heightDecrease = 0;
    
	/**
	 * 渲染
	 * 
	 * @param viewInfo
	 *            JSONObject Or views.xml content(String)
	 */
	public static KJPView renderView(Context ctx, Object viewInfo, JSONObject otherInfo, ViewGroup root, KJParserDelegate delegate) {
		// Any exception in parsing or rendering, including one from a child or an unknown type, is
		// caught below and makes this call return null.
		KJPView rv = null;
		try {
			JSONObject sourceViewDesc;
			if (viewInfo instanceof String)
				sourceViewDesc = new JSONObject((String)viewInfo);
			else
				sourceViewDesc = (JSONObject)viewInfo;
			
			String type = sourceViewDesc.getString("type");
			
			JSONObject callbacks = sourceViewDesc.getJSONObject("callbacks");
			JSONObject style = sourceViewDesc.getJSONObject("style");
			
			// -100 marks a size the caller did not pass. If either one is missing, both are
			// replaced by the display size; e.g. otherInfo holding only p_width 300 still yields
			// the full display width.
			int p_width = -100;
			int p_height = -100;
			if (otherInfo != null) {
				if (otherInfo.has("p_width")) {
					p_width = otherInfo.getInt("p_width");
				}
				if (otherInfo.has("p_height")) {
					p_height = otherInfo.getInt("p_height");
				}
			}
			
			if (p_width == -100 || p_height == -100) {
				DisplayMetrics dm = new DisplayMetrics();
				// The cast means ctx must be an Activity on this path.
				Activity activity = (Activity)ctx;
				
				Display display = activity.getWindowManager().getDefaultDisplay();
				p_width = display.getWidth();
				p_height = display.getHeight();
				
				p_height -= getHeightDecrease(ctx);//减掉statusbar和标题栏的高度
			}
			
			// Stored as strings in the style object that the wrapper receives.
			style.put("p_width", p_width+"");
			style.put("p_height", p_height+"");
			Log.d("+++++++++++++++++", (String)getJsonValue(sourceViewDesc, "id")+", "+p_height);
			
			boolean has_child = false;
			if (sourceViewDesc.getJSONArray("child").length() > 0)has_child = true;
			
			rv = renderViewByType(ctx, type, style, callbacks, has_child);
			
			if (root != null) {
				root.addView(rv.getIndeedView());
				
				rv.updateLayoutParams();
			}
			
			// The id field may be absent, which gives a null key in the map.
			rv.viewId = (String)getJsonValue(sourceViewDesc, "id");
			viewIdTag ++;
			kjpIndeedViewIds.put(rv.viewId, viewIdTag);
			rv.getIndeedView().setId(viewIdTag);
			rv.eventDelegate = delegate;
			
			JSONArray arr = sourceViewDesc.getJSONArray("child");
			for (int i=0; i<arr.length(); i++) {
				JSONObject childParamInfo = null;
				// Read after the parent was attached and its layout params updated; when they are
				// null the child gets no size info and falls back to the display size.
				android.view.ViewGroup.LayoutParams lp = rv.getIndeedView().getLayoutParams();
				if (lp != null) {
					childParamInfo = new JSONObject();
					childParamInfo.put("p_width", lp.width);
					childParamInfo.put("p_height", lp.height);
				}
				JSONObject tmp_viewInfo = arr.getJSONObject(i);
				
				// Children attach to the wrapper's container rather than its outer view; a null
				// result here throws, so the parent call fails too.
				renderView(ctx, tmp_viewInfo, childParamInfo, rv.container, delegate).setParent(rv);
			}
			
			// Called after the children, so the delegate sees each child before its parent.
			if (delegate != null)delegate.viewObjectRendered(rv);
		}
		catch (Exception e) {
			e.printStackTrace();
			rv = null;
		}
		
		return rv;
	}
	
	/**
	 * Unknown type strings return null. textview and textfield share one class and differ only in
	 * multi-line or single-line input.
	 */
	public static KJPView renderViewByType(Context ctx, String type, JSONObject style, JSONObject callbacks, boolean has_child) {
		KJPView rv = null;
		
		Log.d("---------------", type);
		if (type.equals("view")) {
			rv = new KJPView(ctx, style, callbacks, has_child);
		} else if (type.equals("button")) {
			rv = new KJPButton(ctx, style, callbacks, has_child);
		} else if (type.equals("imageview")) {
			rv = new KJPImageView(ctx, style, callbacks, has_child);
		} else if (type.equals("label")) {
			rv = new KJPTextLabel(ctx, style, callbacks, has_child);
		} else if (type.equals("textview")) {
			rv = new KJPTextField(ctx, style, callbacks, has_child);
			((KJPTextField)rv).enableInputMutiLine();
		}
		  else if (type.equals("textfield")) {
			rv = new KJPTextField(ctx, style, callbacks, has_child);
			((KJPTextField)rv).setSingleLine();
		} else if (type.equals("listview")) 
		{
			rv = new KJPListView(ctx, style, callbacks, has_child);
		
		}else if (type.equals("scrollview")) {
			rv = new KJPScrollView(ctx, style, callbacks, has_child);
		}else if (type.equals("datepicker")) {
				rv = new KJPDatePicker(ctx, style, callbacks, has_child);
		} else if (type.equals("searchview")) {
			rv = new KJPSearchView(ctx, style, callbacks, has_child);
		} else if (type.equals("pulltorefreshlistview")) {
			rv = new KJPPullToRefreshListView(ctx, style, callbacks, has_child);
		}  else if (type.equals("viewpager")) {
			rv = new KJPViewPager(ctx, style, callbacks, has_child);
		}  else if (type.equals("checkbox")) {
			rv = new KJPCheckBox(ctx, style, callbacks, has_child);
		}  else if (type.equals("checkboxgroup")) {
			rv = new KJPCheckBoxGroup(ctx, style, callbacks, has_child);
		}  else if (type.equals("radio")) {
			rv = new KJPRadio(ctx, style, callbacks, has_child);
		}  else if (type.equals("radiogroup")) {
			rv = new KJPRadioGroup(ctx, style, callbacks, has_child);
		}  else if (type.equals("ratingbar")) {
			rv = new KJPRatingBar(ctx, style, callbacks, has_child);
		}  else if (type.equals("indicatorview")) {
			rv = new KJPIndicatorView(ctx, style, callbacks, has_child);
		}
		
		return rv;
	}
	
	public static int getKJPIndeedViewId(String KjpViewId) {
		
		// An id that was never rendered gives a null Integer, and unboxing it throws
		// NullPointerException.
		return kjpIndeedViewIds.get(KjpViewId);
	}

	  /**
	   * Returns null both for a missing key and when reading fails.
	   */
	  public static Object getJsonValue(JSONObject tab, String key) {
			if (tab.has(key))
			{
				try {
					return tab.get(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	
	public static int getHeightDecrease(Context ctx) {
		// Recomputes when unset or when the cache equals the 48dp title bar part alone, meaning
		// the status bar read as 0 last time; once a non-zero status height is seen, the value
		// stays fixed.
		if (heightDecrease == 0 || heightDecrease == DisplayUtils.dip2px(ctx, 48.0f)) {
			heightDecrease = DisplayUtils.getStatusHeight((Activity) ctx)+DisplayUtils.dip2px(ctx, 48.0f);
		}
		
		return heightDecrease;
	}
	
	/**
	 * Emits one header row for each section that has a sectionTitle, tagged "i,-1", then each cell
	 * tagged "i,j" with pritype "cell_" plus its type. E.g. section 0 with a title and cells of
	 * type x and of no type gives rows section/"0,-1", cell_x/"0,0" and cell_/"0,1". Cell objects
	 * are modified in place, and a JSONException drops only the rest of that section.
	 */
	protected static JSONArray transferListViewData(JSONArray argDataInfos) {
		JSONArray tmpArr = new JSONArray();
		if (argDataInfos != null) {
        	int datacount = argDataInfos.length();
        	for (int i=0; i<datacount; i++) {
        		try {
					JSONObject section = (JSONObject) argDataInfos.get(i);
					JSONObject eachval = new JSONObject();
					eachval.put(PRITYPE, SECTION);
					String sectionTitle = (String)KJParser.getJsonValue(section, SECTION_TITLE);
					if (sectionTitle != null) {
						eachval.put(SECTION_TITLE, sectionTitle);
						eachval.put(TAG, "" + i + "," + (-1));
						tmpArr.put(eachval);
					}
					
					JSONArray cellInfos = (JSONArray) KJParser.getJsonValue(section, CELLINFOS);
					if (cellInfos != null) {
						for (int j=0; j<cellInfos.length(); j++) {
							JSONObject cellInfo = (JSONObject) cellInfos.get(j);
							String pritype = (String) KJParser.getJsonValue(cellInfo, "type");
							if(pritype == null)
								pritype = "";
							cellInfo.put(PRITYPE, "cell" + "_" + pritype);
							cellInfo.put(TAG, "" + i + "," + j);
							tmpArr.put(cellInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        }
		return tmpArr;
	}

	public static float  kjpTextSize2sp(Context ctx,float kjpSize) {
			int heightPixels = ctx.getResources().getDisplayMetrics().heightPixels;
			// Each unit is 0.2% of the screen height in pixels: a height of 1920 and a size of 10
			// give 38.4 px before conversion to sp.
			return DisplayUtils.px2sp(ctx,(float)(heightPixels*0.002*kjpSize));
	}
	   

}
