package huawei.w3.localapp.todo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fragment showing a todo list with a no-data refresh area.
 * 
 */
public class TodoFragment extends Fragment {
    private int layout;

    private ListView listView;

    private RelativeLayout mRlContain;

    private TextView mTvNoData;

    /**
     * Needed for the system to recreate the fragment, with the arguments saved earlier restored
     * before onCreateView runs.
     */
    public TodoFragment() {
    }

    public TodoFragment(int layout) {
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putInt("layout", layout);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = getArguments().getInt("layout");
        View view = View.inflate(getActivity(), layout, null);
        mRlContain = (RelativeLayout) view.findViewById(R.id.todo_no_data_include_icon);
        mTvNoData = (TextView) view.findViewById(R.id.tv_todo_no_data_refresh);
        listView = (ListView) view.findViewById(R.id.ltTodoList);
        listView.setOnItemClickListener(((TodoMainActivity) this.getActivity()).getItemOnClickListener());
        setListener();
        return view;
    }
    
    private void doRefresh() {
    	((TodoMainActivity) TodoFragment.this.getActivity()).refresh();
    }

    /**
     * set listener for the view.
     */
    private void setListener() {
        mRlContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Replaces the reference only, so a list passed here gets no item click listener from this
     * class.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public RelativeLayout getmRlContain() {
        return mRlContain;
    }

    public void setmRlContain(RelativeLayout mRlContain) {
        this.mRlContain = mRlContain;
    }

    public TextView getmTvNoData() {
        return mTvNoData;
    }

    public void setmTvNoData(TextView mTvNoData) {
        this.mTvNoData = mTvNoData;
    }
}
