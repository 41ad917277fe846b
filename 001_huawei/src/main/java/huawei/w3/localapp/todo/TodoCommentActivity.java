/*
 * Lets the user pick a comment from a template and returns the chosen text to the caller. The
 * template arrives as JSON in the "commentTemplate" extra. An empty object replaces it when the
 * extra is absent or malformed. On each resume getContent lists the "agree" strings and then the
 * "disagree" strings, each group under a disabled header row. A tap puts the row's text in the
 * "value" extra, sets result code 200 and closes the screen.
 */
package huawei.w3.localapp.todo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.news.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView list;
    private ListAdapter listAdapter;
    
    private JSONObject commentTemplate;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("value", ((TextView)view).getText());
        // 200 is a custom result code, so the caller has to compare against 200 and not RESULT_OK.
        setResult(200, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CR.getLayoutId(this, "todolist"));
        findViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getContent(commentTemplate);
        list.setAdapter(listAdapter); 
        listAdapter.notifyDataSetChanged();
    }
    
    private void findViews() {
        list = (ListView) findViewById(CR.getIdId(this, "ltTodoList"));
        list.setCacheColorHint(0);
        list.setAlwaysDrawnWithCacheEnabled(true);
        try {
            String template = getIntent().getStringExtra("commentTemplate");
            // A missing extra becomes an empty object, so getContent adds no rows and nothing
            // fails.
            commentTemplate = template == null ? new JSONObject() : new JSONObject(template);
        } catch (JSONException e) {
            LogTools.e(e);
            // A malformed template is treated the same way as a missing one: an empty list.
            commentTemplate = new JSONObject();
        }
    }
    
    private void setListener() {
        list.setOnItemClickListener(this);
    }

    /**
     * type 0 is a disabled section header; type 1 is a selectable template line.
     */
    class Item {
        public String leftString;
        public String rightString;
        public boolean isEnable = true;
        public int type;
    }

    class ListAdapter extends BaseAdapter {
        /**
         * List数据
         */
        private List<Item> adapterList = new ArrayList<Item>();

        public ListAdapter() {
        
        }

        public List<Item> getList() {
            return adapterList;
        }

        public void addItem(String leftString, String rightString) {
            // The two-argument form always makes an enabled template row (type 1).
            addItem(leftString, rightString, true,1);
        }
        public void addItem(String leftString, String rightString, boolean isEnable,int type) {
            Item item = new Item();
            item.leftString = leftString;
            item.rightString = rightString;
            item.isEnable = isEnable;
            item.type = type;
            if (adapterList == null) {
                adapterList = new ArrayList<Item>();
            }
            adapterList.add(item);
        }

        public int getCount() {
            return adapterList == null ? 0 : adapterList.size();
        }

        public Object getItem(int position) {
            return adapterList.get(position);
        }

        public boolean isEnabled(int position) {
            return adapterList.get(position).isEnable;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Only types 0 and 1 are handled. Each gets a freshly inflated layout whose single text
         * view shows leftString.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapterList.get(position).type;
            LayoutInflater inflater = LayoutInflater.from(TodoCommentActivity.this);
            TextView left;
            if (type == 0) {
                convertView = inflater.inflate(
                        CR.getLayoutId(TodoCommentActivity.this, "todo_task_master_title"), null);
                left = (TextView) convertView.findViewById(CR.getIdId(TodoCommentActivity.this,
                        "todo_task_master_title"));
                left.setText(adapterList.get(position).leftString);
            } else if (type == 1) {
                convertView = inflater.inflate(CR.getLayoutId(TodoCommentActivity.this, "todocomment"),
                        null);
                left = (TextView) convertView.findViewById(CR.getIdId(TodoCommentActivity.this,
                        "comTemplate"));
                left.setText(adapterList.get(position).leftString);
            }
            return convertView;
        }
    }
    
    /**
     * The agree section always comes before the disagree section, and each section is added only
     * when its key is present. For example {"agree":["OK"],"disagree":["No","Later"]} gives five
     * rows: agree header, OK, disagree header, No, Later. If a key holds something other than an
     * array, a JSONException is logged and the rows added so far are kept.
     */
    public void getContent(JSONObject jsonObject) {
        listAdapter = new ListAdapter(); 
        try {
            if(jsonObject.has("agree")) {
                // Header text comes from a string resource and is not taken from the template.
                listAdapter.addItem(getString(CR.getStringsId(this,
                        "YescommentTitle")), null, false,0);
                JSONArray jArray = jsonObject.getJSONArray("agree");
                String s = "";
                for(int i = 0 ; i< jArray.length();i++) {
                    s = jArray.getString(i);
                    listAdapter.addItem(s, null);
                }
            }
            
            if(jsonObject.has("disagree")) {
                listAdapter.addItem(getString(CR.getStringsId(this,
                        "Nocomtitle")), null, false,0);
                JSONArray jArray = jsonObject.getJSONArray("disagree");
                String s = "";
                for(int i = 0 ; i< jArray.length();i++) {
                    s = jArray.getString(i);
                    listAdapter.addItem(s, null);
                }
            }
            
        }catch (JSONException e) {
            LogTools.e(e);
        }
        
    }
}
