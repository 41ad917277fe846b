/*
 * Lets the user choose which role channels appear by toggling each channel's isAdded column in
 * PolicyInfoDbManager for the current user. The activity reads the channel limit from
 * PolicyManager, loads every channel row for the user, and lists them in an adapter whose item
 * taps check or uncheck a row. Checking stops at the limit, and the tip text flashes when a tap
 * would exceed it. Rows whose state is "2" are greyed out and ignore taps. Each change is written
 * to the database first and copied into the in-memory row only when the update reports success.
 */
package huawei.w3.container.office.rolechannel;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.container.magnet.R;
import huawei.w3.container.office.rolechannel.test.ShowLatestRoleChannelInfoActivity;
import huawei.w3.policy.PolicyInfoDbManager;
import huawei.w3.policy.PolicyManager;
import huawei.w3.policy.model.RoleChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class RoleChannelManagerActivity extends Activity {
    private View noDataLayout;

    private View managerLayout;

    private TextView tipTv;

    private int maxChannelNum = 0;

    /**
     * The channel limit is looked up for this fixed tab URI.
     */
    private static final String TAB_URI = "fragment://huawei.w3.container.magnet/mainFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.role_channel_manager_layout);

        // This must run before initView, because the tip text is formatted with maxChannelNum.
        initParas();

        initView();
    }

    private void initParas() {
        maxChannelNum = PolicyManager.getTabChannelNum(TAB_URI);
    }

    private void initView() {
        initTitleBar();

        ListView listView = (ListView) findViewById(R.id.role_channel_manager_lv);
        noDataLayout = findViewById(R.id.role_channel_no_data_layout);
        managerLayout = findViewById(R.id.role_channel_manager_layout);
        tipTv = (TextView) findViewById(R.id.role_channel_manager_tip);
        String tips = String.format(getString(R.string.my_channel_manager_tip),maxChannelNum);
        tipTv.setText(tips);

        // The adapter starts empty and gets rows only through setData below.
        RoleChannelInfoAdapter adapter = new RoleChannelInfoAdapter();
        listView.setAdapter(adapter);

        List<RoleChannelInfo> roleChannelInfoList = PolicyInfoDbManager.getInstance().getAllRoleChannelInfoList(
                Commons.getUserName());

        // A null or empty result shows the no-data layout and hides the list section.
        if (roleChannelInfoList == null || roleChannelInfoList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            managerLayout.setVisibility(View.GONE);
        } else {
            adapter.setData(roleChannelInfoList);
            noDataLayout.setVisibility(View.GONE);
            managerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        MPImageButton backImageButton = (MPImageButton) findViewById(R.id.left_button);
        TextView titleName = (TextView) findViewById(R.id.title);
        titleName.setText(getString(R.string.my_channels));
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleName.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it does not also count as a click.
                Intent intent = new Intent();
                intent.setClass(RoleChannelManagerActivity.this, ShowLatestRoleChannelInfoActivity.class);
                startActivity(intent);

                return true;
            }
        });
    }

    class RoleChannelInfoAdapter extends BaseAdapter {
        /**
         * setData copies entries into this list, so later changes to the caller's list do not
         * alter the rows shown.
         */
        List<RoleChannelInfo> roleChannelInfoList = new ArrayList<RoleChannelInfo>();

        public void setData(List<RoleChannelInfo> roleList) {
            roleChannelInfoList.clear();
            roleChannelInfoList.addAll(roleList);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return roleChannelInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return roleChannelInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.role_channel_manager_item, null);
                holder = new ViewHolder();
                holder.checkImage = (ImageView) convertView.findViewById(R.id.role_channel_check_iv);
                holder.nameTv = (TextView) convertView.findViewById(R.id.role_channel_name_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RoleChannelInfo roleChannelInfo = roleChannelInfoList.get(position);
            holder.nameTv.setText(roleChannelInfo.getChannelName());

            // INVISIBLE rather than GONE keeps the check icon's space, so the names stay aligned
            // across rows.
            if (roleChannelInfo.isAdd.equals("1")) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.INVISIBLE);
            }

            if("2".equals(roleChannelInfo.state)){
                //state为2的角色置灰且不能点击
                holder.nameTv.setTextColor(Color.GRAY);
            }else{
                holder.nameTv.setTextColor(Color.parseColor("#333333"));
            }
            
            // The listener is replaced on every bind, so it always acts on the position this view
            // currently shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoleChannelInfo roleChannelInfo = roleChannelInfoList.get(position);
                    if(!"2".equals(roleChannelInfo.state)){
                        if("1".equals(roleChannelInfo.isAdd)){
                            //已经选中，则再次点击就是取消选中
                            setCheckBoxChecked(roleChannelInfo,false);
                        }else{
                            // For example, with a limit of 3, two checked rows let the tap check a
                            // third, while three checked rows trigger showTips.
                            int tempNum = getCheckedNum();
                            if(tempNum < maxChannelNum){
                                setCheckBoxChecked(roleChannelInfo,true);
                            }else{
                                showTips();
                            }
                        }
                    }
                }
            });
            
            return convertView;
        }

        private void setCheckBoxChecked(RoleChannelInfo roleChannelInfo,boolean isCheck){
            ContentValues values = new ContentValues();
            String isAddValue = isCheck ? "1":"0";
            // The database column is "isAdded", while the in-memory field is isAdd. Both hold "1"
            // or "0".
            values.put("isAdded", isAddValue);

            boolean isChanged = PolicyInfoDbManager.getInstance().updateRoleChannelInfo(roleChannelInfo.channelId, values,
                    Commons.getUserName());

            // The in-memory row changes only when the database update succeeds, so the list never
            // shows a state that was not stored.
            if (isChanged) {
                roleChannelInfo.isAdd = isAddValue;
                notifyDataSetChanged();
            }
        }
        
        private int getCheckedNum() {
            int num = 0;
            for(RoleChannelInfo roleChannelInfo: roleChannelInfoList){
                // The count covers every row, including greyed rows with state "2" that are
                // already checked.
                if(roleChannelInfo.isAdd.equals("1")){
                    num++;
                }
            }
            return num;
        }
        
        private void showTips() {
            notifyDataSetChanged();
            // The tip turns orange for 500 ms and then reverts, as feedback that the limit is
            // reached.
            tipTv.setTextColor(Color.parseColor("#fc7851"));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipTv.setTextColor(Color.parseColor("#555555"));
                }
            }, 500);
        }

        class ViewHolder {
            ImageView checkImage;

            TextView nameTv;

        }
    }
}
