/*
 * Lists the PoInfo entries of a Po received as the po_result extra, one row per record showing the
 * customer PO number, the contract number and the customer name. Tapping a row sends that PoInfo
 * as the po_map extra to PoInfoActivity. Without the extra, the adapter is given an empty list and
 * shows no rows.
 */
package huawei.w3.localapp.po;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PoResultActivity extends BaseFragmentActivity {

    private static final String TAG = "PoResultActivity";
    private Context context;
    private ListView poResultLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogTools.d(TAG, TAG+"#onCreate");
        context = this;
        setContentView(CR.getLayoutId(context, "po_result"));
        setBarTitleText(getText(CR.getStringsId(context, "po_text")).toString());
        poResultLv = (ListView)this.findViewById(CR.getIdId(context, "ltPoResultList"));
        poResultLv.setCacheColorHint(0);
        poResultLv.setAlwaysDrawnWithCacheEnabled(true);
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with at least one extra before containsKey is reached.
        Bundle poBundle = getIntent().getExtras();
        Po po = null;
        if(poBundle.containsKey("po_result")){
            po = (Po) poBundle.getParcelable("po_result");
        }
        if(po != null){
            poResultLv.setAdapter(new PoResultListAdapter(po.getPoInfos()));
        }else{
            poResultLv.setAdapter(new PoResultListAdapter(new ArrayList<PoInfo>()));
        }
        poResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition calls the adapter's getItem, which returns null only when the
                // list is empty. In that case the check skips navigation.
                PoInfo poInfo = (PoInfo) parent.getItemAtPosition(position);
                if(poInfo != null){
                    Intent poInfoIntent = new Intent();
                    poInfoIntent.setClass(PoResultActivity.this, PoInfoActivity.class);
                    poInfoIntent.putExtra("po_map", poInfo);
                    startActivity(poInfoIntent);
                }

            }

        });
    }

    /**
     * Wraps the PoInfo list directly. getView reuses convertView but rewrites all three text
     * views, so a recycled row never shows values from its earlier position.
     */
    class PoResultListAdapter extends BaseAdapter  {

        private List<PoInfo> adapterList;
        public PoResultListAdapter(List<PoInfo> adapterList) {
            this.adapterList = adapterList;
        }
        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return (adapterList != null && !adapterList.isEmpty() ? adapterList.get(position) : null);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(PoResultActivity.this);
                convertView = inflater.inflate(CR.getLayoutId(context, "todo_list_item"), null);
            }

            TextView tvPoNo = (TextView) convertView.findViewById(CR.getIdId(context, "todoListItemTv"));
            // Each value is concatenated into an HTML fragment with a black label and a dark gray
            // value. A null field shows as the word null.
            tvPoNo.setText(Html.fromHtml("<font size=\"3\" color=\"#000000\">Customer PO NO</font>:<font size=\"3\" color=\"#404040\">"+adapterList.get(position).getCustomerPoNumber()+"</font>"));

            TextView tvCoNo = (TextView) convertView.findViewById(CR.getIdId(context, "todoListItemTv2"));
            tvCoNo.setText(Html.fromHtml("<font size=\"3\" color=\"#000000\">Huawei Contract NO:</font><font size=\"3\" color=\"#404040\">"+adapterList.get(position).getContractNumber()+"</font>"));
            TextView tvCn = (TextView) convertView.findViewById(CR.getIdId(context, "todoListItemTv3"));
            tvCn.setText(Html.fromHtml("<font size=\"3\" color=\"#000000\">Customer Name:</font><font size=\"3\" color=\"#404040\">"+adapterList.get(position).getCustomerName()+"</font>"));

            return convertView;

        }


    }
}
