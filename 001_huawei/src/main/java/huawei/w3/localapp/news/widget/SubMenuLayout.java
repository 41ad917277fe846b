/*
 * Shows a horizontal strip of catalog items in a TabScrollView, with left and right arrow buttons
 * that scroll it. The strip reports its scroll position through onScroll, which shows or hides the
 * arrows. An item-select listener set before inflation finishes is held and handed to the scroll
 * view in onFinishInflate. When the layout is not clickable, every touch is swallowed.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.news.adapter.OldCategoryAdapter;
import huawei.w3.localapp.news.bean.CatalogList;

import java.util.List;

/**
 * 二级菜单布局，主要实现滑动和外层点击
 */
public class SubMenuLayout extends LinearLayout implements View.OnClickListener, TabScrollView.OnScrollListener {

    private View mLeft,mRight;
    private TabScrollView mScrollView;
    private TabScrollView.OnItemSelectListener mListener;
    private OldCategoryAdapter mAdapter;


    public SubMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new OldCategoryAdapter(context);
    }

    public SubMenuLayout(Context context) {
        super(context);
        mAdapter = new OldCategoryAdapter(context);
    }


    /**
     * Replaces the adapter's data and returns to the first item, but only once the scroll view has
     * been inflated.
     */
    public void setData(List<CatalogList.Catalog> list){
    	mAdapter.setDate(list);
        mAdapter.notifyDataSetChanged();
        if(mScrollView != null){
	        mScrollView.smoothScrollToPosition(0);
        }
    }

    /**
     * Before inflation the listener is only stored. After inflation it goes straight to the scroll
     * view and mListener is not updated.
     */
    public void setOnItemSelectListener(TabScrollView.OnItemSelectListener listener) {
        if (mScrollView == null) {
            mListener = listener;
        } else {
            mScrollView.setOnItemSelectListener(listener);
        }
    }

    /**
     * Requires children with ids left, right and sub_scrollView, and wires the adapter and
     * listeners to them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mLeft = findViewById(CR.getIdId(getContext(), "left"));
        mRight = findViewById(CR.getIdId(getContext(), "right"));
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mScrollView = (TabScrollView) findViewById(CR.getIdId(getContext(), "sub_scrollView"));
        mScrollView.setAdapter(mAdapter);
        mScrollView.setOnScrollListener(this);
        mScrollView.setOnItemSelectListener(mListener);
        mScrollView.smoothScrollToPosition(0);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When not clickable, the event is consumed without reaching the children, so neither the
        // strip nor the arrows respond.
        if (isClickable()) {
            return super.dispatchTouchEvent(ev);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == CR.getIdId(getContext(), "left")) {
            mScrollView.moveRight();
        } else if (id == CR.getIdId(getContext(), "right")) {
            mScrollView.moveLeft();
        }
    }

    @Override
    public void onScroll(boolean atStart, boolean atMiddle, boolean atEnd, boolean noScroll) {
        // noScroll hides both arrows, but the checks below can still override that when one of the
        // other flags is also set, with atMiddle checked first.
        if(noScroll){
        	mLeft.setVisibility(INVISIBLE);
        	mRight.setVisibility(INVISIBLE);
        }
        
        if(atMiddle){
        	mLeft.setVisibility(VISIBLE);
        	mRight.setVisibility(VISIBLE);
        }else if(atStart){
        	mLeft.setVisibility(INVISIBLE);
        	mRight.setVisibility(VISIBLE);
        }else if(atEnd){
        	mLeft.setVisibility(VISIBLE);
        	mRight.setVisibility(INVISIBLE);
        }
    }

}
