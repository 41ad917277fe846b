/*
 * Test screen that lists role channel records, fetched either from the server or from the local
 * policy database, with two check boxes choosing the source. Checking one box unchecks the other.
 * Pressing the button puts up a loading text, then getFromServer or getFromLocal builds a list of
 * RoleChannelInfo. Both paths hand that list to showResult, which replaces the text with one
 * record per line.
 */
package huawei.w3.container.office.rolechannel.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.container.magnet.R;
import huawei.w3.policy.PolicyInfoDbManager;
import huawei.w3.policy.model.RoleChannelInfo;
import huawei.w3.policy.request.RequestPolicyTask;
import huawei.w3.policy.utility.PolicyUtility;

import java.util.List;

import org.json.JSONObject;

/**
 * 显示所有的职业频道信息
 */

public class ShowLatestRoleChannelInfoActivity extends Activity
{
    /**
     * Shared output for every path; it is assigned in onCreate, so the button handler and the
     * fetch methods rely on onCreate having run first.
     */
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.role_channel_show_latest_info_layout);

        tv = (TextView) findViewById(R.id.role_channel_latest_tv);

        final CheckBox cbxServer = (CheckBox) findViewById(R.id.cbx_server);

        final CheckBox cbxLocal = (CheckBox) findViewById(R.id.cbx_local);

        cbxServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only a check clears the other box; unchecking does nothing, so both boxes can
                // end up unchecked.
                if (isChecked)
                {
                    cbxLocal.setChecked(false);
                }
            }
        });

        cbxLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    cbxServer.setChecked(false);
                }
            }
        });

        Button button = (Button) findViewById(R.id.btn_get);

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The loading text is set before a source is chosen; if neither box is checked, no
                // fetch runs and this text stays on screen.
                tv.setText("获取中...");

                // The server box is tested first, so it wins if both boxes are checked.
                if (cbxServer.isChecked())
                {
                    getFromServer();
                }

                else if (cbxLocal.isChecked())
                {
                    getFromLocal();
                }

            }
        });

    }

    private void getFromLocal()
    {

        // Reads the stored records for the current user name directly on the click handler.
        List<RoleChannelInfo> roleChannelInfoList = PolicyInfoDbManager.getInstance().getAllRoleChannelInfoList(Commons.getUserName());

        showResult(roleChannelInfoList);

    }

    private void getFromServer()
    {

        // The request runs asynchronously, and only onResponse changes the screen.
        MPHttpManager.asyncRequest(new RequestPolicyTask(), new Callback()
        {
            @Override
            public void onResponse(final MPHttpResult result)
            {
                // The entity is cast to JSONObject and parsed into the same list type the local
                // path returns, so both sources share showResult.
                JSONObject jsonResult = (JSONObject) result.getEntity();

                List<RoleChannelInfo> roleChannelInfoList = PolicyUtility.parseRoleChannelInfo(jsonResult);

                showResult(roleChannelInfoList);

            }

            @Override
            public void onFailure(final Request<?> request, final MPHttpException error)
            {
            }

        });

    }

    private void showResult(List<RoleChannelInfo> roleChannelInfoList)
    {

        StringBuilder stringBuilder = new StringBuilder();

        // An empty list yields an empty string, which still replaces the loading text.
        for (RoleChannelInfo info : roleChannelInfoList)
        {
            stringBuilder.append(info.toString() + "\n");
        }

        this.tv.setText(stringBuilder.toString());

    }

}
