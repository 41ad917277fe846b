/*
 * Lists comment templates for the user to pick from and returns the chosen text to the caller.
 * findViews parses the "commentTemplate" intent extra once in onCreate. onResume then rebuilds the
 * adapter from it each time, adding an "agree" section before a "disagree" section, each led by a
 * disabled title row. Tapping a template row sends its text back as "value" with result code 200
 * and closes the activity.
 */
package huawei.w3.localapp.todo.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoNewCommentActivity extends MPFragmentActivity implements AdapterView.OnItemClickListener {
	
	private ListView list;
	
	private JSONObject commentTemplate;
	
	private ListAdapter listAdapter;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		// Assumes the clicked row's view is itself a TextView; title rows are disabled through
		// isEnabled, so clicks come only from template rows.
		data.putExtra("value",((TextView) view) .getText());
		this.setResult(200, data);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(CR.getLayoutId(this, "todolist"));
		findViews();
		setListener();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter is built on each resume, so rows never pile up across resumes.
		getContent(commentTemplate);
		list.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
	}
	
	private void findViews() {
		list = (ListView) findViewById(CR.getIdId(this, "ltTodoList"));
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setAlwaysDrawnWithCacheEnabled(true);
		try {
			// A missing or unparsable "commentTemplate" gives an empty template, so no rows.
			String template = getIntent().getStringExtra("commentTemplate");
			commentTemplate = template == null ? new JSONObject() : new JSONObject(template);
		} catch (JSONException e) {
			LogTools.e(e);
			commentTemplate = new JSONObject();
		}
	}
	
	private void setListener() {
		list.setOnItemClickListener(this);
	}
	
	public void getContent(JSONObject jsonObjects) {
		listAdapter = new ListAdapter();
		try {

			// For {"agree":["OK","Fine"],"disagree":["No"]} this gives five rows: a title, OK,
			// Fine, a title, No, with positions 0 and 3 disabled.
			if (jsonObjects.has("agree")) {
				listAdapter.addItem(this.getString(CR.getStringsId(this, "YescommentTitle")), null, false, 0);

				JSONArray jArray = jsonObjects.getJSONArray("agree");
				for (int i = 0; i < jArray.length(); i++) {
					String AjObject = jArray.getString(i);
					listAdapter.addItem(AjObject, null);
				}
			}
			if (jsonObjects.has("disagree")) {
				listAdapter.addItem(this.getString(CR.getStringsId(this, "Nocomtitle")), null, false, 0);

				JSONArray jArray = jsonObjects.getJSONArray("disagree");
				for (int i = 0; i < jArray.length(); i++) {
					String DjObject = jArray.getString(i);
					listAdapter.addItem(DjObject, null);
				}
			}
			
		} catch (JSONException e) {

			// A malformed entry stops the build, and rows added before it stay in the adapter.
			LogTools.e(e);
		}
	}
	
	/**
	 * One list row: type 0 is a section title and type 1 a selectable template; getView renders
	 * only leftString.
	 */
	class Item {
		public String leftString;
		public String rightString;
		public boolean isEnable = true;
		public int type;
	}

	class ListAdapter extends BaseAdapter {
		private List<Item> adapterList = new ArrayList<Item>();

		public ListAdapter() {
			
		}
		
		public List<Item> getList() {
			return adapterList;
		}
		
		/**
		 * Template rows are enabled and of type 1.
		 */
		public void addItem(String leftString, String rightString){
			addItem(leftString, rightString, true, 1);
		}

		public void addItem(String leftString, String rightString, boolean isEnable, int type) {			
			Item item = new Item();
			item.leftString = leftString;
			item.rightString = rightString;
			item.isEnable = isEnable;
			item.type = type;
			if (null == adapterList) {
				adapterList = new ArrayList<Item>();
			}
			adapterList.add(item);
		}
		
		@Override
		public int getCount() {
			return (null == adapterList) ? 0 : adapterList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return adapterList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * ListView consults this to decide whether a row can be clicked, which keeps title rows
		 * inert.
		 */
		public boolean isEnabled(int position) {
			return adapterList.get(position).isEnable;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new view is inflated for every row and convertView is not reused; a type other
			// than 0 or 1 returns convertView unchanged.
			int type = adapterList.get(position).type;
			LayoutInflater inflater = LayoutInflater.from(TodoNewCommentActivity.this);
			if (type == 0) {
				convertView = inflater.inflate(CR.getLayoutId(TodoNewCommentActivity.this, "todo_task_master_title"), null);
				TextView left = (TextView) convertView.findViewById(CR.getIdId(TodoNewCommentActivity.this, "todo_task_master_title"));

				left.setText(adapterList.get(position).leftString);
			} else if (type == 1) {
				convertView = inflater.inflate(CR.getLayoutId(TodoNewCommentActivity.this, "todocomment"), null);
				TextView left = (TextView) convertView.findViewById(CR.getIdId(TodoNewCommentActivity.this, "comTemplate"));
				left.setText(adapterList.get(position).leftString);
			}
			
			return convertView;

		}
	}
}
