/*
 * Base fragment that shows a placeholder layout first and fills in subclass content afterwards.
 * onCreateView inflates a frame and an empty view, then a short-lived thread posts one message to
 * a handler. That handler's handleMessage passes the frame to addContentView and then calls
 * startInitView, and notifyViewChange later swaps the empty view for the content.
 */
package com.huawei.w3.mobile.core.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.w3.mobile.core.R;

public abstract class MPTransitionFragment extends Fragment {

    private FrameLayout contentView;
    private View emptyView;
    
    protected LayoutInflater mInflater;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
    	
    	@Override
    	public void handleMessage(Message msg) {
    		addContentView(contentView);
    		startInitView();
    	}
    };
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mInflater = inflater;
    	View view = inflater.inflate(R.layout.mjet_transition_fragment_layout, null);
    	contentView = (FrameLayout)view.findViewById(R.id.mjet_transition_content);
    	emptyView = view.findViewById(R.id.mjet_transition_empty_view);
    	
    	// Posting through the handler defers the subclass hooks until after this view has been
    	// returned, and runs them on the thread that built the handler.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}).start();
    	
    	return view;
    }
    
    public void notifyViewChange(){
    	contentView.setVisibility(View.VISIBLE);
    	emptyView.setVisibility(View.GONE);
    }

    protected abstract void addContentView(FrameLayout content);
    
    protected abstract void startInitView();
}
