/*
 * Holds a vertical stack of UpdateItem rows and the parallel list updateItems used for bulk
 * updates. createUpdateItems builds one row per UpdateInfo, wires its listeners and adds a fold
 * handler that expands or collapses the row's notes. When a finished row removes itself, the
 * overridden removeView reports that one update finished, and also that all did if none are left.
 * The row's delete listener then takes it out of updateItems.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.meapstore.fragment.UpdateFragment;

import java.util.ArrayList;
import java.util.List;

public class UpdateLinearlayout extends LinearLayout {
    private IUpdateButtonListener iUpdateButton;
    private IUpdateFinishedListener mUpdateFinishedListener;
    /**
     * Mirrors the rows added by createUpdateItems. Entries leave it only through the delete
     * listener or emptyItemsAll.
     */
    private List<UpdateItem> updateItems = new ArrayList<UpdateItem>();

    public UpdateLinearlayout(Context context) {
        super(context);
    }
    
    public UpdateLinearlayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
		
	}
    
    /**
     * Clears the views and the list together so that they stay in step.
     */
    public void emptyItemsAll() {
    	this.removeAllViews();
    	updateItems.clear();
    }
    
    
    
    public void setOnOneKeyButtonListener(UpdateButton.OnOneKeyButtonListener listener) {
		this.onOneKeyButtonListener = listener;
	}
    
    private UpdateButton.OnOneKeyButtonListener onOneKeyButtonListener;
    
    /**
     * Appends rows without clearing old ones, so call emptyItemsAll first to rebuild. Set the
     * one-key listener before calling this, because it is copied into each row as the row is
     * built.
     */
    public void createUpdateItems(List<UpdateFragment.UpdateInfo> updateInfoList) {
    	// 更新项被移除时同步从列表中删除
    	UpdateItem.OnDeleteListListener deleteListListnenr = new UpdateItem.OnDeleteListListener() {
			@Override
			public void onClick(UpdateItem item) {
				// Runs after the row has left the view hierarchy, so updateItems shrinks in step
				// with the children.
				if (updateItems != null && updateItems.size() > 0) {
					updateItems.remove(item);
				}
			}
		};
    	for (UpdateFragment.UpdateInfo updateInfo : updateInfoList) {
            UpdateItem view = new UpdateItem(getContext(), deleteListListnenr);
            // The one-key listener must be set before setUpdateInfo, which forwards it to the
            // button. The click listener can come after, because it is only read when the button
            // is clicked.
            view.setOnOneKeyButtonListener(this.onOneKeyButtonListener);
            LayoutParams vLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setUpdateInfo(updateInfo);
            view.setClickListener(iUpdateButton);
            // Every row starts collapsed, with the down arrow and the notes hidden.
            view.foldIcon.setBackgroundResource(CR.getDrawableId(getContext(), "arrow_update_down"));
            view.updateInfotv.setVisibility(View.GONE);
            // The row is stored as the tag, so the handler finds its row from the clicked view.
            view.updateInfoIocnBg.setTag(view);
            view.updateInfoIocnBg.setOnClickListener(new OnClickListener() {
                UpdateItem uItem;
                @Override
                public void onClick(View v) {
                    uItem = (UpdateItem) v.getTag();
                    // Taps are ignored when the row has no notes. A hidden state (GONE or
                    // INVISIBLE) expands with the up arrow, and a visible one collapses with the
                    // down arrow.
                    if (uItem.isShowNews()) {
                        if (uItem.updateInfotv.getVisibility() == View.GONE || uItem.updateInfotv.getVisibility() == View.INVISIBLE) {
                            uItem.foldIcon.setBackgroundResource(CR.getDrawableId(getContext(), "arrow_update_up"));
                            uItem.updateInfotv.setVisibility(View.VISIBLE);

                        } else {
                            uItem.foldIcon.setBackgroundResource(CR.getDrawableId(getContext(), "arrow_update_down"));
                            uItem.updateInfotv.setVisibility(View.GONE);
                        }
                    }
                }
            });
            updateItems.add(view);
            addView(view, vLayoutParams);

        }
    }

    /**
     * Calls update() on each row. Rows already updating return at once.
     */
    public void updateAll() {
		for (UpdateItem item : updateItems) {
			item.update();
        }
    }

    public List<UpdateItem> getupdateItems() {
        return updateItems;
    }

    /**
     * 设置单个及全部更新完成时的监听
     */
    public void setAllUpdateListener(IUpdateFinishedListener mUpdateFinishedListener) {
        this.mUpdateFinishedListener = mUpdateFinishedListener;
    }
    
    public void setUpdateButtonListener(IUpdateButtonListener btn) {
    	this.iUpdateButton = btn;
    }

    public interface IUpdateFinishedListener {
        void oneUpdateFinished();

        void allUpdateFinished();
    }

    public interface IUpdateButtonListener {
        void onClickListener();
    }

    @Override
    public void removeView(View view) {
        // Example with two rows: the first finish leaves 1 child, so only oneUpdateFinished fires.
        // The second leaves 0, so allUpdateFinished fires and then oneUpdateFinished.
        super.removeView(view);
        if (null != mUpdateFinishedListener) {
            if (getChildCount() == 0) {
                mUpdateFinishedListener.allUpdateFinished();
            }

            mUpdateFinishedListener.oneUpdateFinished();
        }
    }

}
