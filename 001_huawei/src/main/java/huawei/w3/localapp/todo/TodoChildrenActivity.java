/*
 * Shows one node of a JSON to-do task tree as a list: a title row from typeName, one label/value
 * row for each key named in detailTitle, then one row for each entry of the children array.
 * onCreate parses the node from the "children" intent extra. Each onResume rebuilds a fresh
 * adapter through getContent and attaches it. Tapping a child row starts another instance of this
 * activity with that child's JSON, so each nesting level gets its own screen and back navigation
 * returns up the tree.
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

public class TodoChildrenActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    
    /**
     * Node shown on this screen; parsed once in findViews and read again by getContent on every
     * resume. If parsing fails, the exception is only logged.
     */
    private JSONObject children;
    
    private ListView list;
    /**
     * Replaced rather than updated by each getContent call, so the rows always come from children
     * as it is now.
     */
    private ListAdapter listAdapter;
    
    private static int number = 0;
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
        // getContent has to run before setAdapter because it creates the adapter object; in the
        // other order the previous adapter would be attached, or null on the first resume.
        getContent(children);
        list.setAdapter(listAdapter); 
        listAdapter.notifyDataSetChanged();
    }
    
    private void findViews() {
        list = (ListView) findViewById(CR.getIdId(this, "ltTodoList"));
        // A cache colour hint of 0 is transparent, so the list background shows while the list
        // scrolls.
        list.setCacheColorHint(0);
        list.setAlwaysDrawnWithCacheEnabled(true);
        try {
            children = new JSONObject(getIntent().getStringExtra("children"));
        } catch (JSONException e) {
            LogTools.e(e);
        }   
    }
    
    private void setListener() {
        list.setOnItemClickListener(this);
    }

    /**
     * One row. type selects the layout: 1 is a title, 2 is a label/value pair, 3 is a link to a
     * child node whose rightString holds that child's serialized JSON.
     */
    class Item {
        public String leftString;
        public String rightString;
        public boolean isEnable = true;
        public JSONObject editJSON;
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
            // The two-argument form always makes an enabled label/value row (type 2).
            addItem(leftString, rightString, true, 2);
        }
        public void addItem(String leftString, String rightString, boolean isEnable, int type) {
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

        /**
         * Title rows are added with isEnable false, so the list does not let them be selected or
         * clicked.
         */
        public boolean isEnabled(int position) {
            return adapterList.get(position).isEnable;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a new layout chosen by the row type instead of reusing convertView,
         * then fills the text views that belong to that layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapterList.get(position).type;
            LayoutInflater inflater = LayoutInflater.from(TodoChildrenActivity.this);
            if (type == 1) {
                convertView = inflater.inflate(
                        CR.getLayoutId(TodoChildrenActivity.this, "todo_task_master_title"), null);
            } else if (type == 2) {
                convertView = inflater.inflate(
                        CR.getLayoutId(TodoChildrenActivity.this, "nulltodo_task_master_content"),
                        null);
            } else if(type == 3) {
                convertView = inflater.inflate(
                        CR.getLayoutId(TodoChildrenActivity.this, "todo_task_edit_children"), null);
            }
            TextView left;
            TextView right;
            if (type == 1) {
                left = (TextView) convertView.findViewById(CR.getIdId(TodoChildrenActivity.this,
                        "todo_task_master_title"));
                left.setText(adapterList.get(position).leftString);
            
            } else if (type == 2) {
                left = (TextView) convertView.findViewById(CR.getIdId(TodoChildrenActivity.this,
                        "todo_task_content_left"));
                left.setText(adapterList.get(position).leftString);
                right = (TextView) convertView.findViewById(CR.getIdId(TodoChildrenActivity.this,
                        "todo_task_content_right"));
                right.setText(adapterList.get(position).rightString);
            } else if (type == 3) {
                left = (TextView) convertView.findViewById(CR.getIdId(TodoChildrenActivity.this,
                        "todo_task_eidt_children"));
                left.setText(adapterList.get(position).leftString);
            }
            return convertView;
        }
    }
    
    /**
     * Rows are added in a fixed order: title, then details in detailTitle order, then children.
     * For example
     * {"typeName":"A","detailTitle":["x"],"details":{"x":"1"},"children":[{"typeName":"B"}]} gives
     * A (type 1), x|1 (type 2) and B (type 3). A missing key throws JSONException, which is
     * logged. The rows added before it are kept, so a node with no "children" array shows only its
     * title and details.
     */
    public void getContent(JSONObject jsonObject) {
        listAdapter = new ListAdapter(); 
        try {
            listAdapter.addItem(jsonObject.getString("typeName"), null, false, 1);
            
            JSONArray detailTitle = jsonObject.getJSONArray("detailTitle");
            JSONObject details = jsonObject.getJSONObject("details");
            for(int i = 0 ; i< detailTitle.length();i++) {
                 String key = detailTitle.getString(i);
                 // getString throws if a title has no matching entry in details, which stops every
                 // later detail and child row.
                 listAdapter.addItem(key, details.getString(key));
            }
            
            JSONArray childrens = jsonObject.getJSONArray("children");
            for(int j= 0;j <childrens.length();j++) {
                JSONObject children = childrens.getJSONObject(j);
                // The child's whole object travels as a string, so the next screen can parse it
                // exactly as this one parsed its own node.
                listAdapter.addItem(children.getString("typeName"), children.toString(), true, 3);
            }
        }catch (JSONException e) {
            LogTools.e(e);
        }
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){  
        
        // Only child rows (type 3) navigate. The row is looked up by position, which is also the
        // id that getItemId returns.
        if(listAdapter.getList().get(position).type == 3) {
            Item item = listAdapter.getList().get(position);
            number++;
            Intent  i= new Intent();
            i.setClass(this, TodoChildrenActivity.class);
            // Uses the same extra key that findViews reads, so the new screen parses this child as
            // its node.
            i.putExtra("children",item.rightString);
            startActivity(i);
        }
    }
}
