/*
 * Debug screen that prints magnet card lists into one text view, taken either from the local
 * registry or from the server. Two check boxes act as a pair: checking one unchecks the other. The
 * button picks the source from whichever box is checked and does nothing more if neither is. The
 * local path reads registered cards on the UI thread. The server path runs two blocking requests
 * on a background thread, builds the text in the shared resultBuilder, and posts it to the UI
 * thread for display.
 */
package huawei.w3.container.magnet.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import huawei.w3.container.magnet.MagnetManager;
import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.request.MagnetParser;
import huawei.w3.container.magnet.request.RequestCanAddListTask;
import huawei.w3.container.magnet.request.RequestUpdateListTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [Get the list information of the local and server for debug]
 *
 */
public class GetLocalAndServerInfoActivity extends Activity {
    /**
     * Written by the worker thread in getFromServer and read inside the runnable it posts to the
     * UI thread; each server fetch replaces it with a new builder.
     */
    StringBuilder resultBuilder;

    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.role_channel_show_latest_info_layout);

        tv = (TextView) findViewById(R.id.role_channel_latest_tv);

        final CheckBox cbxServer = (CheckBox) findViewById(R.id.cbx_server);
        final CheckBox cbxLocal = (CheckBox) findViewById(R.id.cbx_local);
        // Checking server clears local, but unchecking does nothing, so both boxes can end up
        // unchecked.
        cbxServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbxLocal.setChecked(false);
                }
            }
        });
        cbxLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbxServer.setChecked(false);
                }
            }
        });
        Button button = (Button) findViewById(R.id.btn_get);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The placeholder text stays on screen if no box is checked, since neither branch
                // then runs.
                tv.setText("获取中...");
                if (cbxServer.isChecked()) {
                    getFromServer();
                } else if (cbxLocal.isChecked()) {
                    getFromLocal();
                }
            }
        });
    }

    private void getFromLocal() {
        // Runs on the UI thread, unlike the server path.
        List<MagnetInfo> magnetInfoList = MagnetManager.getManager().findAllRegisterMagnetInfoList(this);
        showResult(magnetInfoList);
    }

    private void getFromServer() {
        // syncRequest blocks, so both requests run off the UI thread, and the view is touched only
        // through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    resultBuilder = new StringBuilder();
                    // Show the list of cards that can be added first
                    MPHttpResult canAddResult = MPHttpManager.syncRequest(new RequestCanAddListTask(
                            GetLocalAndServerInfoActivity.this));
                    // The cast expects the can-add request to have parsed its reply into a list of
                    // MagnetInfo; a null list adds only the heading.
                    List<MagnetInfo> cardList = (List<MagnetInfo>) canAddResult.getEntity();
                    resultBuilder.append("\n\n---cardList--------------------\n");
                    StringBuilder stringBuilder = new StringBuilder();
                    if (cardList != null) {
                        for (MagnetInfo info : cardList) {
                            stringBuilder.append(info.toString() + "\n");
                        }
                    }
                    resultBuilder.append(stringBuilder.toString());

                    MPHttpResult updateResult = MPHttpManager.syncRequest(new RequestUpdateListTask(
                            GetLocalAndServerInfoActivity.this));
                    // The update reply is parsed here from its raw text. A missing defaultCardList
                    // or installCardList key throws JSONException, which skips the display and
                    // only prints the stack trace.
                    JSONObject jsonResult = new JSONObject(updateResult.getResult());
                    List<MagnetInfo> defaultCardList = MagnetParser.parseMagnetInfoList(jsonResult
                            .getJSONArray("defaultCardList"));
                    List<MagnetInfo> installCardList = MagnetParser.parseMagnetInfoList(jsonResult
                            .getJSONArray("installCardList"));
                    resultBuilder.append("\n\n---params-----------------\n");
                    // Puts the card id list built from the local registry alongside the server
                    // lists, so both can be compared on one screen.
                    resultBuilder.append(getRequestParams());
                    resultBuilder.append("\n\n---defaultCardList--------------------\n");
                    {
                        StringBuilder defaultCardBuilder = new StringBuilder();
                        // Each list is printed one card per line, using MagnetInfo.toString, under
                        // its own heading.
                        for (MagnetInfo info : defaultCardList) {
                            defaultCardBuilder.append(info.toString() + "\n");
                        }
                        resultBuilder.append(defaultCardBuilder.toString());
                    }
                    resultBuilder.append("\n\n---installCardList------------------\n");
                    {
                        StringBuilder installCardBuilder = new StringBuilder();
                        for (MagnetInfo info : installCardList) {
                            installCardBuilder.append(info.toString() + "\n");
                        }
                        resultBuilder.append(installCardBuilder.toString());
                    }
                    GetLocalAndServerInfoActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tv.setText(resultBuilder.toString());
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Writes one toString line per card; an empty list leaves the text view empty.
     */
    private void showResult(List<MagnetInfo> magnetInfoList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (MagnetInfo info : magnetInfoList) {
            stringBuilder.append(info.toString() + "\n");
        }
        tv.setText(stringBuilder.toString());
    }

    /**
     * Builds {"cardIds":[...]} from the ids of all locally registered cards, in registry order;
     * with none registered it yields {"cardIds":[]}.
     */
    private String getRequestParams() {
        List<MagnetInfo> magnetInfoList = MagnetManager.getManager().findAllRegisterMagnetInfoList(this);
        JSONArray arrayIds = new JSONArray();
        for (MagnetInfo magnetInfo : magnetInfoList) {
            arrayIds.put(magnetInfo.getId());
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("cardIds", arrayIds);
        } catch (JSONException e) {
            // do nothing
        }
        return jsonParams.toString();
    }
}
