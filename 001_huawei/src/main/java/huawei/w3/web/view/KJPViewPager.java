/*
 * Shows a swipeable series of pages built from JSON descriptions and reports swipes to script. The
 * adapter starts empty. A reloadData command renders each entry of its pagers array into a
 * detached content view and swaps the resulting list into the adapter. A setPage command changes
 * the page in code and clears isSwiped. The page-change listener reads that flag, so the next
 * change fires no swipe callback, and then resets it.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.web.widget.BaseViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJPViewPager extends KJPView {
	private KJPPagerAdapter pagerAdapter;
	private JSONArray pagerArray;
	private boolean isSwiped=true;
	public KJPViewPager(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		BaseViewPager viewPage = new BaseViewPager(context);
		pagerAdapter=new KJPPagerAdapter(new ArrayList<View>());
		viewPage.setAdapter(pagerAdapter);
		view = viewPage;
		return view;
	}

	/**
	 * Serves a plain list of page views. Each page object is the view itself, so isViewFromObject
	 * compares by identity.
	 */
	public static class KJPPagerAdapter extends PagerAdapter {
		private ArrayList<View> pagers;

         public KJPPagerAdapter(ArrayList<View> views) {
			pagers=views;
		 }
		 @Override
	     public Object instantiateItem(ViewGroup container, int position) {
             ((ViewPager)container).addView(pagers.get(position));
	     return pagers.get(position);
	     }
		 @Override
		public int getCount() {
			return pagers.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			((ViewPager)container).removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as removed on
			// notifyDataSetChanged, so updatePagers rebuilds all pages from the new list.
			return POSITION_NONE;
		}
		public void updatePagers(ArrayList<View> pagers){
			this.pagers=pagers;
			notifyDataSetChanged();
		}
	}
   
	@Override
	public Object runCommand(String cmd, JSONObject args) {
		Object value = super.runCommand(cmd, args);
		if (cmd.equals("reloadData")) {
			pagerArray= (JSONArray) KJParser.getJsonValue(args, "pagers");
			reloadData();
		}
		if(cmd.equals("setPage")){
			((BaseViewPager)view).setCurrentItem((Integer)KJParser.getJsonValue(args,"page"));
			// The next onPageChange skips its swipe callback and sets this flag back to true.
			isSwiped=false;
		}
	  return value;
	}

	protected void reloadData() {
		ArrayList<View> views=initPagers(pagerArray, eventDelegate);
		pagerAdapter.updatePagers(views);
	}
    /**
     * callback java
     */
	@Override
	protected void registerCallbacks() {
		super.registerCallbacks();
		if(!callbacks.has("swipeLeft")){
			if(callbacks.has("swipeRight")){
				
			}
		}
		
		((BaseViewPager)view).setOnPageChangeListener(new BaseViewPager.onPageChangeListener2() {
			@Override
			public void onPageChange(int position1, int position2) {
			if(isSwiped){
				// A move from a higher to a lower index, for example 2 to 1, calls swipeLeft. A
				// move from 1 to 2 calls swipeRight. Equal positions call nothing.
				if (position1 > position2) {
					String swipeleft_callback = (String) KJParser
							.getJsonValue(callbacks, "swipeLeft");
					if (swipeleft_callback != null) {
						callJS(swipeleft_callback + "()");
					}
				} else if (position1 < position2) {
					String swiperight_callback = (String) KJParser
							.getJsonValue(callbacks, "swipeRight");
					if (swiperight_callback != null) {
						callJS(swiperight_callback + "()");
					}
				}
				}else{
					isSwiped=true;
				}
			}
		});
	}

	/**
	 *
	 * @param pagerArray array json for kjp ; contains the kjpinfomation of views
	 * @param delegate  delegate required when render a KJP view
	 * @return the content views of the rendered pagers
	 */
	protected ArrayList<View> initPagers(JSONArray pagerArray,KJParserDelegate delegate){
		ArrayList<View> pagers=new ArrayList<View>();
		for(int i=0;i<pagerArray.length();i++){
			try {
				// Each page inflates the cell layout only to obtain its content view. The KJP view
				// is rendered into that content view and registered as a child.
				View v = LayoutInflater.from(context).inflate(CR.getLayoutId(context, "listview_cell_custom_item"),null);
				ViewGroup contentView = (ViewGroup) v.findViewById(CR.getIdId(context, "custom_cell_contentview"));
				JSONObject viewInfo=pagerArray.getJSONObject(i);
				KJPView pager=KJParser.renderView(context, viewInfo,null,contentView,delegate);
				addChild(pager);
				((ViewGroup) contentView.getParent()).removeView(contentView);
				pagers.add(contentView);
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
		return pagers;
	}
}
