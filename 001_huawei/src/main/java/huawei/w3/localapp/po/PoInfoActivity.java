/*
 * Shows every field of one PoInfo, received as the po_map extra, in a sectioned list. onCreate
 * fills a PoListAdapter with fixed contract rows, then calls initAdapter on each status string.
 * initAdapter parses the JSON into a title row plus one row per milestone object, each coloured by
 * its status through getColorByString. A row has type 0, meaning content, or type 1, meaning a
 * section title, and getView picks its layout by that type. Without the extra, the list stays
 * empty.
 */
package huawei.w3.localapp.po;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoInfoActivity extends BaseFragmentActivity {

    private Context context;
    private ListView poListView;
    private PoListAdapter poAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(CR.getLayoutId(context, "po_info"));
        setBarTitleText(getText(CR.getStringsId(context, "po_text")).toString());
        poListView = (ListView)this.findViewById(CR.getIdId(context, "ltPoList"));
        // A transparent cache colour hint stops the list from drawing a solid background while it
        // scrolls.
        poListView.setCacheColorHint(0);
        poListView.setAlwaysDrawnWithCacheEnabled(true);
        poAdapter = new PoListAdapter();
        PoInfo poInfo = null;
        if(getIntent().hasExtra("po_map")){
            poInfo = (PoInfo) getIntent().getParcelableExtra("po_map");
        }
        // The order of the addItem calls is the display order: the contract section first, then
        // the status sections for contract, order, delivery, collection and revenue.
        if(poInfo != null){
            // The four-argument form gives a disabled type-1 title row whose colour, black, is
            // used as its background.
            poAdapter.addItem("Contract Infos", null, false, 1);
            // The label goes into leftString and the value into rightString, drawn in gray. Status
            // and date stay null, so those views are left as the layout defines them.
            poAdapter.addItem("Customer PO NO", null, poInfo.getCustomerPoNumber(),null, true, 0, 0xff888888);
            poAdapter.addItem("Huawei Contract NO", null, poInfo.getContractNumber(),null, true, 0, 0xff888888);
            poAdapter.addItem("Customer Name", null, poInfo.getCustomerName(),null, true, 0, 0xff888888);
            poAdapter.addItem("Frame Contract NO", null, poInfo.getFrameContractNumber(),null, true, 0, 0xff888888);
            poAdapter.addItem("Business type", null, poInfo.getBusinessType(),null, true, 0, 0xff888888);
            poAdapter.addItem("Rep.Office", null, poInfo.getRepOfficeName(),null, true, 0, 0xff888888);
            poAdapter.addItem("Sign Date", null, poInfo.getSignDate(),null, true, 0, 0xff888888);
            poAdapter.addItem("Contract Statues", null, false, 1);
            initAdapter(poInfo.getContract());
            initAdapter(poInfo.getOrder());
            initAdapter(poInfo.getDelivery());
            initAdapter(poInfo.getCollection());
            initAdapter(poInfo.getRevenue());
        }
        poListView.setAdapter(poAdapter);
    }
    /**
     * Parses one status JSON string and appends a type-1 title row with colour 0xff444444, then
     * one type-0 row for each element of objects.object. Each element's metadata string, split on
     * its fixed delimiter, names the keys to show. name, status and actual_date go to their own
     * slots, and the value of every other key is appended with a trailing space to other. Empty or
     * null input adds nothing. A JSONException is logged and ends the parse, keeping the rows
     * already added for that string.
     */
    private void initAdapter(String contract){
        if(!TextUtils.isEmpty(contract)){
            JSONObject cObject = null;
            try {
                cObject = new JSONObject(contract);
                String titlecontract = cObject.getString("title");
                poAdapter.addItem(titlecontract, null, false, 1, 0xff444444);
                // Reads objects.object as text first, to check it is not empty before treating it
                // as an array. If it is an object rather than an array, getJSONArray throws and
                // the section keeps only its title.
                String flag = cObject.getJSONObject("objects").get("object").toString();
                if(!TextUtils.isEmpty(flag)){
                    JSONArray oJsonArray = cObject.getJSONObject("objects").getJSONArray("object");
                    for(int i = 0 ; i < oJsonArray.length() ; i++){
                        JSONObject jsonObject = oJsonArray.getJSONObject(i);
                        String[] metadata = jsonObject.get("metadata").toString().split("qqq;;;");
                        Map<String, String> map = new HashMap<String, String>();
                        StringBuffer sb = new StringBuffer();
                        for(String key : metadata){
                            if(key.toString().trim().equalsIgnoreCase("name")){
                                map.put("name", jsonObject.get("name").toString());
                            }else if(key.toString().trim().equalsIgnoreCase("status")){
                                map.put("status", jsonObject.get("status").toString());
                            }else if(key.toString().trim().equalsIgnoreCase("actual_date")){
                                map.put("actual_date", jsonObject.get("actual_date").toString());
                            }else{
                                sb.append(jsonObject.get(key).toString());
                                sb.append(" ");
                            }
                        }
                        map.put("other", sb.toString());
                        // The colour comes from the element's own status key, not from the
                        // metadata list, so that key must be present even when the metadata omits
                        // it.
                        int color = getColorByString(jsonObject.get("status").toString());
                        // Status is padded with seven spaces and put in the status slot, and other
                        // goes to rightString. When the metadata did not list status, string
                        // concatenation turns the missing value into the text null.
                        poAdapter.addItem(map.get("name"), "       " + map.get("status"), "       " + map.get("other"), map.get("actual_date"), true, 0, color);
                    }
                }
            } catch (JSONException e) {
                LogTools.e(e);
            }
        }
    }

    /**
     * Maps a status word to a text colour, ignoring case: Ongoing gives red, Completed and
     * Published give blue, and anything else gives the same gray as the contract rows. For
     * example, "ongoing" gives 0xffff0000.
     */
    private int getColorByString(String s){
        int color;
        if("Ongoing".equalsIgnoreCase(s)){
            color = 0xffff0000;
        }else if("Completed".equalsIgnoreCase(s)){
            color = 0xff0000ff;
        }else if("Published".equalsIgnoreCase(s)){
            color = 0xff0000ff;
        }else{
            color = 0xff888888;
        }
        return color;
    }

    /**
     * Rows keep their insertion order, and all of them are added before the adapter is attached in
     * onCreate.
     */
    class PoListAdapter extends BaseAdapter {

        private List<Item> adapterList = new ArrayList<Item>();

        public PoListAdapter() {

        }

        /**
         * All three overloads end in the seven-argument form. This one uses black and leaves
         * status, the value and date null.
         */
        public void addItem(String leftString, String rightString, boolean isEnable, int type) {
            addItem(leftString, rightString, null, null, isEnable, type, 0xff000000);
        }

        public void addItem(String leftString, String rightString, boolean isEnable, int type,int color) {
            // The rightString argument becomes the value text, and the status slot stays null.
            addItem(leftString, null, rightString, null, isEnable, type, color);
        }

        public void addItem(String leftString, String status, String rightString, String date, boolean isEnable, int type,int color) {
            Item item = new Item();
            item.leftString = leftString;
            item.status = status; 
            item.rightString = rightString;
            item.date = date;
            item.isEnable = isEnable;
            item.type = type;
            item.color = color;
            if (adapterList == null) {
                adapterList = new ArrayList<Item>();
            }
            adapterList.add(item);

        }

        public int getCount() {
            return adapterList == null ? 0 : adapterList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new view on every call and does not use convertView. Type 0 uses po_content
         * with four text slots, and type 1 uses a title layout. A slot is filled and made visible
         * only when its value is non-null, so an empty slot keeps the layout's default visibility.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapterList.get(position).type;
            LayoutInflater inflater = LayoutInflater.from(PoInfoActivity.this);
            if(type == 0){
                convertView = inflater.inflate(CR.getLayoutId(context, "po_content"), null);
            }else if(type == 1){
                convertView = inflater.inflate(CR.getLayoutId(context, "todo_task_master_title"), null);
            }
            if(type == 0){
                TextView left = (TextView) convertView.findViewById(CR.getIdId(context, "po_content_left"));
                TextView leftDetail = (TextView) convertView.findViewById(CR.getIdId(context, "po_content_left_"));
                TextView rightDate = (TextView) convertView.findViewById(CR.getIdId(context, "po_content_right_"));
                TextView right = (TextView) convertView.findViewById(CR.getIdId(context, "po_content_right"));

                if(adapterList.get(position).leftString != null){

                    left.setText(adapterList.get(position).leftString);
                    left.setVisibility(View.VISIBLE);
                }

                // The status text fills the view named right, and rightString fills the view named
                // leftDetail, both in the row's colour.
                if(adapterList.get(position).status != null){
                    right.setVisibility(View.VISIBLE);
                    right.setText(adapterList.get(position).status);
                    right.setTextColor(adapterList.get(position).color);
                }    

                if(adapterList.get(position).rightString != null){
                    leftDetail.setText(adapterList.get(position).rightString);
                    leftDetail.setTextColor(adapterList.get(position).color);
                    leftDetail.setVisibility(View.VISIBLE);
                }

                if(adapterList.get(position).date != null){
                    rightDate.setVisibility(View.VISIBLE);
                    rightDate.setText(adapterList.get(position).date);
                    rightDate.setTextColor(adapterList.get(position).color);
                }
            }else if(type == 1){


                TextView left = (TextView) convertView.findViewById(CR.getIdId(context, "todo_task_master_title"));
                left.setText(adapterList.get(position).leftString);
                // For title rows the colour is a background, not a text colour: black for the two
                // fixed headers and 0xff444444 for status titles.
                left.setBackgroundColor(adapterList.get(position).color);
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Titles are added with isEnable false and content rows with true, so only content
            // rows respond to selection.
            return adapterList.get(position).isEnable;
        }

        /**
         * Type 0 is a content row and type 1 a section title. isEnable defaults to true, but every
         * addItem call sets it explicitly.
         */
        class Item {
            public String leftString;
            public String status;
            public String date;
            public String rightString;
            public boolean isEnable = true;
            public int type;
            public int color;
        }
    }
}
