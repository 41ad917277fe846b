/*
 * A full-screen PopupWindow that shows a list of strings in a drop-down ListView through
 * ApproveOptionsDataAdapter. Item clicks go to the listener passed to the constructor. The
 * three-argument constructor builds the content; the one-argument constructor sets no content
 * view.
 */
package huawei.w3.times.approve.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import huawei.w3.times.R;
import huawei.w3.times.approve.adapter.ApproveOptionsDataAdapter;

import java.util.List;

public class ApproveOptionsPopupWindow extends PopupWindow{
    private ListView listView;

    private ApproveOptionsDataAdapter adapter;

    private ApproveOptionsDataAdapter.MyItemClickListener myItemClickListener;


    /**
     * Leaves the window without a content view or size.
     */
    public ApproveOptionsPopupWindow(Context mContext) {
        super(mContext);
    }

    public ApproveOptionsPopupWindow(Context mContext, List<String> lists, ApproveOptionsDataAdapter.MyItemClickListener myItemClickListener) {
        super(mContext);
        // The listener must be stored before init runs, because init hands it to the adapter.
        this.myItemClickListener = myItemClickListener;
        init(mContext,lists);
    }

    private void init(Context mContext,List<String> list) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout
            .times_batchapprove_drop_down, null);

        listView = (ListView) view.findViewById(R.id.drop_down_list_View);

        adapter = new ApproveOptionsDataAdapter(mContext, list);

        listView.setAdapter(adapter);

        // Clicks are routed through the adapter's listener; the ListView itself gets no item click
        // listener.
        adapter.setOnItemClickListener(myItemClickListener);

        setContentView(view);

        // Width and height both match the parent.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        
    }
    
 }
