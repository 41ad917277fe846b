/*
 * Refreshes the subscription flag of one public-account entry in a search adapter and then sends
 * empty message 1 to the given handler so its owner can redraw the list. It is a Runnable, so the
 * caller chooses the thread it runs on.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.os.Handler;

import huawei.w3.contact.adapter.W3SSearchPubSubListAdapter;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;

public class UpdatePubItemTask implements Runnable {

    private W3SSearchPubSubListAdapter mAdapter;

    private String mNodeId;

    private int mIndext;

    private Context mCotext;

    private Handler mHandler;

    public UpdatePubItemTask(Context context, String nodeId, int indext,
                             W3SSearchPubSubListAdapter adpater, Handler handler) {
        this.mAdapter = adpater;
        this.mNodeId = nodeId;
        this.mIndext = indext;
        this.mCotext = context;
        this.mHandler = handler;
    }

    private W3SPubsubManager w3sPubsubManager;

    public void run() {
        w3sPubsubManager = W3SPubsubManager.getInstance(this.mCotext);
        // The item is read from the adapter at mIndext, but the backing list is written at mIndext
        // - 1. The two positions differ by one, so a caller must pass an index of at least 1.
        W3SPubsubVO w3sPubsubVO = (W3SPubsubVO) mAdapter.getItem(mIndext);
        boolean isSubscribed = w3sPubsubManager.isSubscribed(mNodeId);
        w3sPubsubVO.setIsSubscribed(isSubscribed);
        mAdapter.getListItems().set(mIndext - 1, w3sPubsubVO);
        // The message carries no data, so the receiver only learns that some item changed.
        mHandler.sendEmptyMessage(1);
    }

}
