package huawei.w3.localapp.todo.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.dialog.MPDialog;
import com.huawei.mjet.widget.wheelview.DateWheel;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.detail.region.TodoAddRegion;
import huawei.w3.localapp.todo.detail.region.TodoBatchRegion;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.todoview.TodoAddView;
import huawei.w3.localapp.todo.detail.todoview.TodoBatchView;
import huawei.w3.localapp.todo.detail.todoview.TodoDepartmentView;
import huawei.w3.localapp.todo.detail.todoview.TodoRegMatchView;
import huawei.w3.localapp.todo.detail.todoview.TodoTableRowView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.todoview.widget.DateWheelDialog;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Task details page: loads a task from the server and shows it as a flow of views.
 * Handles the results of the pages opened from these views, such as contact selection,
 * added or modified rows, remarks, departments and the date control.
 * 
 */
public class TodoNewTaskActivity extends BaseFragmentActivity {
	/**log tag*/
	private static final String TAG = "TodoNewTaskActivity";
	/**Task Type UUID*/
	private String appID; 
	/**Task specific details UUID*/
	private String taskUUID;
	/**Task details returned by the server*/
	private JSONObject jsonObjects;
	/**Task flow view*/
	protected TodoFlow flow;
	/**Task buttons*/
	public JSONArray json_object_buttons = null;
	/**Return value*/
	private String msg;
	/**Loading the text*/
	private TextView mLoadingTV;
	/**Request parameters and Map objects*/
	private Map<String, String> parameters;
	/**Mission*/
	private TodoDetailsTask task;
	/**Mission Type Name*/
	private String taskappName = null;
	/** Container of the flow view*/
	private LinearLayout flowLayout;
	/** Add a view return value*/
	private JSONObject addViewJson;
	/** Delete a view return value*/
	private JSONObject deleteViewJson;
	/** ModifyView Return Value*/
	private JSONObject modifyViewJson;
	/** Whether it is from a push message*/
	private boolean isFromPush = false;
	/** Current Task Path*/
	private String thisPath = "";
	/** Mission App PATH*/
	private String taskPath = "";
	/** Current context*/
	public Context context;
	/** Keyboard Management ToolSet */
	private InputMethodManager imm;
	
	/**
	 * Request codes for the child pages. The add, table-row, department and reference branches
	 * also need the result code to equal the request code. Codes 4, 6 and 7 with a matching result
	 * code mean modify; code 4 with result code 5 means delete.
	 */
	static final int CHOOSE_FLAG_REQUESTCODE = 1;
	static final int ADD_TODO_VIEW_REQUEST_CODE = 3;
	static final int ADD_AND_DELETE_VIEW_REQUEST_CODE_1 = 4;
	static final int ADD_AND_DELETE_VIEW_REQUEST_CODE_3 = 6;
	static final int ADD_AND_DELETE_VIEW_REQUEST_CODE_TABLE = 7;
	static final int MULTI_CHOOSE_FLAG_REQUESTCODE = 2;
	static final int REG_MATCH_REQUESTCODE = 8;
	static final int TABLE_ROW_REQUESTCODE = 10;
	static final int DEPT_TREE_REQUESTCODE = 11;
	static final int EDIT_REMARK_REQUESTCODE = 9;
    static final int REGMATCH_REFERENCE_V2_REQUESTCODE = 13;

	/**
	 * 
	 * Current activity entry
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // These subclasses return right after super.onCreate, so they get no layout, no title bar
        // wiring and no request here, and context stays null unless they set it themselves.
        if(this instanceof TodoDetailInfoActivity || this instanceof TodoTableRowInfoActivity || this instanceof TodoDepartmentActivity
        		|| this instanceof TodoDetailLabelActivity || this instanceof TodoTableRowListActivity || this instanceof TodoButtonDetailActivity ){
        	return;
        }
        // context must be set before findViews and requestData, because both resolve resources
        // through it.
        context = this;
		setContentView(CR.getLayoutId(context, "todo_flow"));
		findViews();
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Does nothing when the network check fails; parameters then stays null, and the refresh
	 * button reuses that same field.
	 */
	public void requestData() {
		if(RLUtility.getAlertOfNetWork(context)){
	        Intent mIntent = getIntent();
	        appID = mIntent.getStringExtra("appID");
	        taskUUID = mIntent.getStringExtra("taskUUID");
	        // the bundle's detailsActivity URI hands its query on as w3_bundle_args, the task id Base64-encoded
	        HashMap<String, String> args = (HashMap<String, String>) mIntent.getSerializableExtra("w3_bundle_args");
	        if (args != null) {
	        	// Bundle arguments take precedence over the plain extras. The task id arrives
	        	// Base64-encoded without line wrapping and is turned back into a String with the
	        	// platform default charset.
	        	taskUUID = new String(android.util.Base64.decode(args.get("taskUUID"), android.util.Base64.NO_WRAP));
	        	appID = args.get("appID");
	        }
	        taskappName = mIntent.getStringExtra("appName");
	        isFromPush = mIntent.getBooleanExtra("isFromPush", false);
	        taskPath = mIntent.getStringExtra("taskPath");
	        // thisPath is built only when a task path was passed; for example, taskPath "a/b" and
	        // task id "x" give "a/b/x".
	        if(taskPath!=null) {
	        	thisPath = taskPath + "/" + taskUUID;
	        }
			// The "json" parameter holds a JSON string with taskuuid and language; the language is
			// also sent again as "lang". The map is kept in a field so that the refresh button can
			// resend the same request.
			parameters = new HashMap<String, String>();
			Map<String, String> json = new HashMap<String, String>();
			json.put("taskuuid", taskUUID);
			json.put("language",RLUtility.getRequestLang(context));
			JSONObject json1 = new JSONObject(json);
			parameters.put("json", json1.toString());
			parameters.put("lang", RLUtility.getRequestLang(context));
			
			Log.d("taskUUID", String.valueOf(taskUUID));
			Log.d("taskappName", String.valueOf(taskappName));
			Log.d("appID", String.valueOf(appID));
			
			// A task is created here only if none exists yet; the refresh button always creates a
			// fresh one instead.
			if (task == null) {
	            task = new TodoDetailsTask(context, getRequestUrl(), getHttpErrorHandler(),detailsRequestHandler);
			}
			task.execute(parameters);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the task currently held in the field, which may be the one most recently created
		// by the refresh button.
		Commons.cancelAsyncTask(task);
	}
	
	
	/**
	 * Runs the details request and hands its JSON result to the handler passed in, which here is
	 * always detailsRequestHandler.
	 */
	public class TodoDetailsTask extends W3AsyncTask<JSONObject> {
		/**Creates the details request from the context, the request URL, the HTTP error handler and the handler that receives the server result*/
		public TodoDetailsTask(Context context, String requestUrl,
				IHttpErrorHandler httpErrorHandler, Handler handler) {
			super(context, requestUrl, httpErrorHandler, handler,1);
			this.setProgressStyle(12);
		}
		/**Get a JSONObject request result */
		@Override
		protected JSONObject parseRequestResult(MPHttpResult httpResult,
				JSONObject jsonResult) {
			// Returns the server JSON unchanged; the flag and msg checks happen in
			// detailsRequestHandler.
			return jsonResult;
		}
	}
	
	/** 
	 * Sets up the title bar: title text, refresh button and return button.
	 * 
	 */
	private void findViews() {
		// flowLayout is the container whose single child is swapped for each newly built flow.
		flowLayout = (LinearLayout) findViewById(CR
				.getIdId(context, "todo_flow_layout"));
		setBarTitleText(getString(CR.getStringsId(context, "todo_task_title")));
		
		showRightBarButton(true);
		MPImageButton right = getRightBarButton();
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the flow's button panel before reloading so that it is not left open over
				// a page that is about to be rebuilt.
				if (flow != null) {
					if (flow.btnDialog != null
							&& flow.btnDialog.getVisibility() == View.VISIBLE) {
						flow.btnDialog.setVisibility(View.GONE);
					}
				}
				// A new task object is made for every refresh, reusing the parameters map built in
				// requestData.
				task = null;
				// new tasks, start refreshing
				task = new TodoDetailsTask(TodoNewTaskActivity.this, getRequestUrl(),
						getHttpErrorHandler(),detailsRequestHandler);
				task.execute(parameters);
			}
		});

		// Return button: hide the keyboard and go back
		MPImageButton left = getLeftBarButton();

		// Hides the keyboard first, then goBack, which may only close the button panel instead of
		// leaving.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** Keyboard off processing */
		        TodoNewTaskActivity.this.hideSoftInput();
				goBack();
			}
		});

		mLoadingTV = (TextView) findViewById(CR.getIdId(context,
                "todo_loading_text"));
	}

	/**Get the main details of the mission*/
	private Handler detailsRequestHandler = new Handler() {
		/**
         * Receives the JSON returned by the server and builds the flow view of the task from it. */
		@Override
		public void handleMessage(Message msg) {
			// A message with no object is ignored. Otherwise the JSON is kept in jsonObjects so
			// that the posted runnable can build the flow from it.
			if (msg.obj != null) {
				jsonObjects = (JSONObject) msg.obj;
				if (jsonObjects != null)
					LogTools.d(TAG, jsonObjects.toString());
				try {
					String flag = jsonObjects.optString("flag");
					String todoMsg = jsonObjects.optString("msg");
					// An empty flag does nothing. For example, {"flag":"0","msg":"m"} shows a
					// dialog with "m", while {"flag":"1"} builds the flow. A non-"1" flag with an
					// empty msg shows nothing, because showDialog skips empty text.
					if (!TextUtils.isEmpty(flag)) {
						if (!"1".equals(flag)) { // Any flag other than 1 is an error, show the message
							showDialog(todoMsg);
						} else {
							// The loading text is shown before the flow is built and hidden
							// afterwards, even when the build fails.
							if (mLoadingTV != null)
								mLoadingTV.setVisibility(View.VISIBLE);
							// The original thread can update the page
							post(new Runnable() {
								@Override
								public void run() {
									// Update Page
									try {
										// If the factory throws, the exception is printed and flow
										// keeps its previous value, so after a refresh the old
										// flow is put back into the layout.
										flow = TodoFlow.TodoFlowFactory(
												context, flowLayout,
												jsonObjects);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (flow != null) {
										flow.setBackgroundColor(Color.WHITE);
										// All children are removed first so that a refresh
										// replaces the old flow rather than stacking a second one
										// under it.
										flowLayout.removeAllViews();
										flowLayout.addView(flow);
									}
									if (mLoadingTV != null)
										mLoadingTV.setVisibility(View.GONE);
								}
							});
						}
					}
				} catch (Exception e) {
					LogTools.e(e);
				}
			}
		}
	};
	
    /**
     * Created on first use and reused for every later attachment load.
     */
    private IW3Dialog fileLoadDialog;

    /**
     * Shows the loading dialog while an attachment is being prepared for opening.
     */
    public void showFileLoadDialog() {
        // Lazy creation plus the isShowing check let repeated calls show one dialog only once.
        if (fileLoadDialog == null) {
            fileLoadDialog = W3DialogFactory.getInstance().createProgressDialog(context, 12);
        }
        if (!fileLoadDialog.isShowing()) {
            fileLoadDialog.show();
        }
    }

    public void dismissFileLoadDialog() {
        // Safe to call before the dialog was ever created, or after it is already dismissed; it
        // then does nothing.
        if (fileLoadDialog != null && fileLoadDialog.isShowing()) {
            fileLoadDialog.dismiss();
        }
    }

    /**
     * 
     * Shows an error message; confirming it leaves the page
     * 
     * @param warningString
     * 
     */
    public void showDialog(String warningString) {
        // Empty or null text shows no dialog, and the page stays open.
        if (!TextUtils.isEmpty(warningString)) {
        	MPDialog baseDialog = new MPDialog(context, CR.getStyleId(context, "baseDialog"));
        	// The dialog can't be cancelled by back or an outside touch, so OK is the only way
        	// out, and OK always leaves the page through goBack.
        	baseDialog.setCancelable(false);
        	baseDialog.setCanceledOnTouchOutside(false);
            // Message Content
        	baseDialog.setBodyText(warningString);
            // Warning ConText
        	baseDialog.setTitleText(getResources().getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
            // OK button goes back
        	baseDialog.setMiddleButton(getString(CR.getStringsId(context, "alert_dialog_ok")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            TodoNewTaskActivity.this.hideSoftInput();
                            goBack();
                            
                        }
                    });
        	baseDialog.show();
        }
    }

	/**
	 * 
	 * Get the job details url
	 * 
	 * @return
	 * 
	 */
	private String getRequestUrl() {
		// The URL ends in "&", leaving the query open for more parameters.
		return RLUtility.getProxy(this) + "/m/Service/W3TaskToDoServlet?method=getToDoContent&";
	}

	/**
	 * 
	 * Get the url for task submissions
	 * 
	 * @return
	 * 
	 */
	private String getSubmitUrl() {
		return RLUtility.getProxy(this) + "/m/Service/W3TaskToDoServlet?method=submitTask&";
	}

	/** 
	 * Handles the results of the pages opened from the task views,
	 * such as contact selection, added, modified or deleted rows, remarks and departments.
	 */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data){

	        // A null result intent skips every branch. A missing "group" extra defaults to 0, the
	        // first region in flow.listRegion.
	        if (null != data) {
	            int group = data.getIntExtra("group", 0);
	            // Contact selection: the plural "linkmanNames" extra is preferred and
	            // "linkmanName" is the fallback. The shown text, value and currentEditValueShow
	            // all get the same string.
	            if (requestCode == CHOOSE_FLAG_REQUESTCODE || requestCode == MULTI_CHOOSE_FLAG_REQUESTCODE) { // single and multiple contact selection
	                //Select from Contact
		            if(data != null){
		            	String linkmanTip;
		            	if(data.getStringExtra("linkmanNames") == null){
		            		linkmanTip = data.getStringExtra("linkmanName");
		            	}else{
		            		linkmanTip = data.getStringExtra("linkmanNames");
		            	}
		                if (flow.currentRegion != null && flow.currentRegion.currentView != null) {
		                    flow.currentRegion.currentView.med_value.setText(linkmanTip);
		                    flow.currentRegion.currentView.value = linkmanTip;
		                    flow.currentRegion.currentView.currentEditValueShow = linkmanTip;
	                    } else {
	                        ToastFactory.makeText(context, "currentView为空值!");
	                    }
		            }
	            }else if(requestCode == REG_MATCH_REQUESTCODE) { //Selected from the drop-down list as "name|value" string
	            	// The selection arrives as "shown|stored"; the split below separates the two
	            	// parts.
	            	String selectValue = data.getStringExtra("selectvalue");
	                    // Select return value
	            	if (flow.currentRegion != null && flow.currentRegion.currentView != null) {
                    	TodoView currentView = flow.currentRegion.currentView;
                    	if(currentView instanceof TodoRegMatchView){
                    		TodoRegMatchView trmv = (TodoRegMatchView) currentView;
                    		// "a|b" shows "a" and stores "b" as the value; "a|b|c" also stores "b"
                    		// and drops "c"; "a" with no bar sets all three fields to "a".
                    		if(selectValue.split("\\|").length>1){
                    			trmv.mtxt_regValue.setText(selectValue.split("\\|")[0]);
                                trmv.currentEditValueShow = selectValue.split("\\|")[0];
                                trmv.value = selectValue.split("\\|")[1] ;
                    		}else{
                    			trmv.mtxt_regValue.setText(selectValue);
                    			trmv.currentEditValueShow = selectValue;
                    			trmv.value = selectValue;
                    		}

                    	}

                    } else {
                        ToastFactory.makeText(context, "currentView为空值!");
                    }
	            } else if(requestCode == ADD_TODO_VIEW_REQUEST_CODE && resultCode == ADD_TODO_VIEW_REQUEST_CODE) { //Add, jumped back
	            	TodoRegion todoRegion = flow.listRegion.get(group);
	            	String json = data.getStringExtra("addViewJson");
	            	try{
	            		addViewJson = new JSONObject(json);
	            		if(todoRegion instanceof TodoAddRegion) {
	            			TodoAddRegion todoAddRegion = (TodoAddRegion) todoRegion;
                        	if(todoAddRegion.listTodoViews != null) {
                        		// If the factory returns some other view type, the cast throws,
                        		// the catch logs it, and nothing is added.
                        		TodoAddView todoAddView = (TodoAddView) TodoView.TodoViewFactory(context,todoAddRegion,addViewJson);
                        		if ( todoAddRegion.listTodoViews != null ) {
                        			todoAddRegion.itemLayout.addView(todoAddView);
                        			todoAddRegion.listTodoViews.add(todoAddView);
                        		}
                        	}
	            		}
	            	} catch(Exception e) {
	            		LogTools.e(e);
	            	}
	            } else if((requestCode == ADD_AND_DELETE_VIEW_REQUEST_CODE_1 && resultCode == 4) //Modify
	            		|| (requestCode == ADD_AND_DELETE_VIEW_REQUEST_CODE_3 && resultCode == 6)
	            			|| (requestCode == ADD_AND_DELETE_VIEW_REQUEST_CODE_TABLE && resultCode == 7)) {
	            	TodoRegion todoRegion = flow.listRegion.get(group);
	            	try {
	            		modifyViewJson = new JSONObject(data.getStringExtra("addViewJson"));
	            		if (modifyViewJson.has("name")) {
	            			String modifyName = modifyViewJson.getString("name");
	            			if ( modifyViewJson.has("children") && modifyViewJson.has("type")) {
	            				// The first view whose JSON "name" equals the returned name is
	            				// replaced; views without a name never match.
	            				for ( int i = 0; i < todoRegion.listTodoViews.size(); i++ ) {
	            					String name = null;
	            					if ( todoRegion.listTodoViews.get(i).viewJson.has("name") ) {
	            						name = todoRegion.listTodoViews.get(i).viewJson.getString("name");
	            					}
	            					if ( modifyName != null && modifyName.equals(name) ) {
	            						TodoView tv = todoRegion.listTodoViews.get(i);
	    								// indexOf returns the first occurrence, which is position
	    								// i here. The same number is then used for both the list
	    								// and the layout, so the two must hold their views in the
	    								// same order.
	    								int index = todoRegion.listTodoViews.indexOf(tv);
	    								todoRegion.listTodoViews.remove(tv);
	    								todoRegion.itemLayout.removeView(tv);
	    								// If the factory throws here, the old view is already gone
	    								// and nothing takes its place.
	    								try {
	    			            			TodoView newTv = TodoView.TodoViewFactory(this,todoRegion,modifyViewJson);
	    			            			todoRegion.listTodoViews.add(index, newTv);
	    			            			todoRegion.itemLayout.addView(newTv, index );
	    			            			newTv.invalidate();
	    			            			todoRegion.invalidate();
	    		            			} catch(Exception e) {
	    			            			LogTools.e(e);
	    		            			}
	    		            			break;
	            					}
	            				}
	            			} else {
	            				String name = modifyViewJson.getString("name");
	            				if(todoRegion instanceof TodoAddRegion) {
	            	            	TodoAddRegion todoAddRegion = (TodoAddRegion) todoRegion;
	            	            	TodoAddView tav;
	            	            	if( todoAddRegion.listTodoViews != null ) {
	            	            		for(int i = 0; i < todoAddRegion.listTodoViews.size(); i++) {
	            	            			// getString throws for a view without "name", and the
	            	            			// outer catch then ends the whole modify.
	            	            			if(name.equals(todoAddRegion.listTodoViews.get(i).viewJson.getString("name"))) {
	            	            				tav = (TodoAddView)todoAddRegion.listTodoViews.get(i);
	            	            				// The layout position is read before removal so that
	            	            				// the rebuilt view returns to the same place on
	            	            				// screen, while the list reuses position i.
	            	            				int indexOfChild = todoAddRegion.itemLayout.indexOfChild(tav);
	            	            				todoAddRegion.itemLayout.removeView(tav);
	            	            				todoAddRegion.listTodoViews.remove(tav);
	            	        					try {
	            	        						tav = (TodoAddView) TodoView.TodoViewFactory(context,todoAddRegion,modifyViewJson);
	            	        						todoAddRegion.listTodoViews.add(i, tav);
	            	        						todoAddRegion.itemLayout.addView(tav, indexOfChild);
	            	        	            	} catch(Exception e) {
	            	        	            		LogTools.e(e);
	            	        	            	}
	            	        					break;
	            	            			}
	            	            		}
	            	            	}
	            	            }else if(todoRegion instanceof TodoBatchRegion) {
	            	            	TodoBatchRegion todoBatchRegion = (TodoBatchRegion) todoRegion;
	            	            	TodoBatchView tbv;
	            	            	if( todoBatchRegion.listTodoViews != null ) {
	            	            		for(int i = 0; i < todoBatchRegion.listTodoViews.size(); i++) {
	            	            			if(name.equals(todoBatchRegion.listTodoViews.get(i).viewJson.getString("name"))) {
	            	            				tbv = (TodoBatchView)todoBatchRegion.listTodoViews.get(i);
	            	            				int indexOfChild = todoBatchRegion.itemLayout.indexOfChild(tbv);
	            	            				todoBatchRegion.itemLayout.removeView(tbv);
	            	            				todoBatchRegion.listTodoViews.remove(tbv);
	            	        					try {
	            	        						// The new view is inserted at the old view's list
	            	        						// and layout positions, so the row order seen by the
	            	        						// user is unchanged.
	            	        						tbv = (TodoBatchView) TodoView.TodoViewFactory(context,todoBatchRegion,modifyViewJson);
	            	        						todoBatchRegion.listTodoViews.add(i, tbv);
	            	        						todoBatchRegion.itemLayout.addView(tbv, indexOfChild);
	            	        	            	} catch(Exception e) {
	            	        	            		LogTools.e(e);
	            	        	            	}
	            	        					break;
	            	            			}
	            	            		}
	            	            	}
	            	            }
	            			}
	            		}
	            	} catch (JSONException e) {
	    				e.printStackTrace();
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
		            
	            }  else if((requestCode == ADD_AND_DELETE_VIEW_REQUEST_CODE_1 && resultCode == 5)) { //Delete
	            	TodoRegion todoRegion = flow.listRegion.get(group);
	            	String json = data.getStringExtra("addViewJson");
		            
	            	try {
		            	deleteViewJson = new JSONObject(json);
		            	String name = deleteViewJson.getString("name");
		            	
		            	if(todoRegion instanceof TodoAddRegion) {
	            			TodoAddRegion todoAddRegion = (TodoAddRegion) todoRegion;
		            		if( todoAddRegion.listTodoViews != null ) {
		            			for(int i = 0; i < todoAddRegion.listTodoViews.size(); i++) {
		            				if(name.equals(todoAddRegion.listTodoViews.get(i).viewJson.getString("name"))) {
		            					todoAddRegion.itemLayout.removeView(todoAddRegion.listTodoViews.get(i));
		    							todoAddRegion.listTodoViews.remove(i);
		    							break;
		            				}
		            			}
		            		}
		            	}
	            	} catch (Exception e){
	            		LogTools.e(e);
	            	}
	            } else if(requestCode == EDIT_REMARK_REQUESTCODE) {
	            	//Task comments
	            	String value = data.getStringExtra("value");
	            	// An empty or missing remark leaves the current remark text as it is.
	            	if(value != null && !"".equals(value) && flow.tsv.txt_remark != null ) {
	            		flow.tsv.txt_remark.setText(data.getStringExtra("value"));
	            	}
	            } else if(requestCode == TABLE_ROW_REQUESTCODE && resultCode == TABLE_ROW_REQUESTCODE) {
	            	// Table row edited
	            	 if (flow.currentRegion != null && flow.currentRegion.currentView != null ) {
	                     if(flow.currentRegion.currentView instanceof TodoTableRowView) {
	                     	TodoTableRowView tableRowView = (TodoTableRowView) flow.currentRegion.currentView;
	                     	
	                     	// The edited row comes back as JSON and is rebuilt at the old row's
	                     	// layout index, which is also used for the list.
	                     	String json = data.getStringExtra("tableRowJson");
	                     	LogTools.d(json);
	                     	if(flow.currentRegion.listTodoViews != null) {
	                     		int index = flow.currentRegion.itemLayout.indexOfChild(tableRowView);
	                     		flow.currentRegion.listTodoViews.remove(tableRowView);
	                     		flow.currentRegion.itemLayout.removeView(tableRowView);
	                     		
	                     		// Starts as the old view, so if parsing or the factory fails, the
	                     		// original row is put back at the same place.
	                     		TodoTableRowView newTableRowView = tableRowView;
	                     		try {
	                     			newTableRowView = 
	                     				(TodoTableRowView) TodoView.TodoViewFactory(context,flow.currentRegion,new JSONObject(json));
	                     		} catch (Exception e) {
	            	            	LogTools.e(e);
	            	        	}
	                     		flow.currentRegion.listTodoViews.add(index, newTableRowView);
	                     		flow.currentRegion.itemLayout.addView(newTableRowView, index );
	                     	}
	                     }
	            	 }
	            	
	            } else if ( requestCode == DEPT_TREE_REQUESTCODE && resultCode == DEPT_TREE_REQUESTCODE ) {
	            	// Department selected from the tree
	            	if (flow.currentRegion != null && flow.currentRegion.currentView != null ) {
	            		if ( flow.currentRegion.currentView instanceof TodoDepartmentView ) {
	            			TodoDepartmentView deptView = (TodoDepartmentView) flow.currentRegion.currentView;
	            			// The existing view's JSON is changed in place: "value" becomes the
	            			// returned array and "initial" is cleared, and then the view is
	            			// rebuilt from that JSON.
	            			JSONObject deptJson = deptView.viewJson;
	            			
	            			String strJson = data.getStringExtra("result");
	            			try {
	            				// If the result is not a JSON array, the error is logged and
	            				// "value" stays as it was, but the view is still rebuilt below.
	            				deptJson.put("value", new JSONArray(strJson));
	            				deptJson.put("initial", "");
							} catch (JSONException e) {
								LogTools.e(e);
							}
	            			
	            			LogTools.d(strJson);
	            			if ( flow.currentRegion.listTodoViews != null ) {
	            				int index = flow.currentRegion.itemLayout.indexOfChild(deptView);
	            				flow.currentRegion.listTodoViews.remove(deptView);
	            				flow.currentRegion.itemLayout.removeView(deptView);
	            				
	            				// If rebuilding fails, the old view is reinserted, even though its
	            				// JSON already carries the new value.
	            				TodoDepartmentView newDeptView = deptView;
	                     		try {
	                     			newDeptView = 
	                     				(TodoDepartmentView) TodoView.TodoViewFactory(context,flow.currentRegion,deptJson);
	                     		} catch (Exception e) {
	            	            	LogTools.e(e);
	            	        	}
	                     		flow.currentRegion.listTodoViews.add(index, newDeptView);
	                     		flow.currentRegion.itemLayout.addView(newDeptView, index );
	            			}
	            		}
	            	}
	            
	            } else if ( requestCode == REGMATCH_REFERENCE_V2_REQUESTCODE && resultCode == REGMATCH_REFERENCE_V2_REQUESTCODE ) {
	            	// Wraps the result under the button name; for example, btnName "b" and
	            	// resultJson {"k":1} give {"b":{"k":1}}. That JSON fills the current button
	            	// region, which is then submitted at once.
	            	try {
						String resultStr = data.getStringExtra("resultJson");
						String btnName = data.getStringExtra("btnName");
						JSONObject json = new JSONObject();
						json.put(btnName, new JSONObject(resultStr));
                        flow.curBtnRegionView.setChildrenValue(json.toString());
						flow.curBtnRegionView.doAction(null,"submit");
					} catch (Exception e) {
						LogTools.e(e);
					} 
	            }
	            
       }

	    }

	    /**
		 * Get the date control event processing
		 * 
		 */
		@Override
		protected Dialog onCreateDialog(int id){
			// Only dialog id 0 is built; every other id returns null.
			DateWheelDialog dateWheel = null;
			if(id == 0) {
				int mYear = 0;
				int mMonth = 0;
				int mDay = 0;
				try {
					// Last time the operation time for the default display time
					String dateStr = null;
					if ( flow != null ) {
						// The wheel starts from the current view's shown value. Any exception in
						// this block, such as a missing current region or a non-numeric part,
						// falls back to today's date.
						dateStr = flow.currentRegion.currentView.currentEditValueShow;
					}
					String[] day =  null;
					// An empty string starts the wheel at today's date. A null value, including
					// when flow is null, returns null, so no dialog appears.
					if (  dateStr != null && dateStr.length() > 0 ) {
						day = dateStr.split("-");
					} else if(dateStr != null && dateStr.length() == 0) {
						Calendar d = Calendar.getInstance();
						mYear = d.get(Calendar.YEAR);
						mMonth = d.get(Calendar.MONTH);
						mDay = d.get(Calendar.DAY_OF_MONTH);
					} else {
						return dateWheel;
					}
					// Calendar months are zero-based, so the middle part is reduced by one. With
					// fewer than three parts, year, month and day all stay 0.
					if ( day != null && day.length > 2 ) {
						mYear = Integer.parseInt(day[0]);
						mMonth = Integer.parseInt(day[1]) - 1;
						mDay = Integer.parseInt(day[2]);
					}
				} catch ( Exception e ){
					LogTools.e(e);
					Calendar d = Calendar.getInstance();
					mYear = d.get(Calendar.YEAR);
					mMonth = d.get(Calendar.MONTH);
					mDay = d.get(Calendar.DAY_OF_MONTH);
				}
				// The date wheel offers ten years before and after the shown year
				dateWheel = new DateWheelDialog(context, new DateWheelDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DateWheel view,
									int year, int monthOfYear, int dayOfMonth) {
								// Parts are not zero-padded: month index 0 and day 5 give the year
								// followed by "-1-5". Only the shown text and currentEditValueShow
								// are updated, not value.
								String dateStr = year + "-" +( monthOfYear + 1 ) + "-" + dayOfMonth;
								// Set the date on the text
								flow.currentRegion.currentView.med_value.setText(dateStr);
								// Set the current position of the temporary object
								flow.currentRegion.currentView.currentEditValueShow = dateStr;
							}
						}, mYear, mMonth, mDay);
				
				// The wheel offers ten years on each side of the starting year; with a starting
				// year of 0 that is -10 to 10.
				dateWheel.setYearRange(mYear - 10, mYear + 10);
				dateWheel.setCancelable(true);
			}
			return dateWheel;
		}
		  
		/**
	     * out of the focus to hide the soft keyboard
	     */
		protected void hideSoftInput() {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Only a view that currently has focus gives a window token to hide the keyboard from.
			if (getCurrentFocus() != null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		 }
		
		/**
		 * Unlike showDialog, this dialog can be cancelled, its OK button only dismisses it and the
		 * page stays open. It is returned unshown for the caller to show.
		 */
		public MPDialog createEFlowLoadFailedDialog(){
			MPDialog dialog = new MPDialog(context, CR.getStyleId(context, "baseDialog"));
			dialog.setTitleText(context.getResources().getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
			dialog.setBodyText(context.getResources().getString(CR.getStringsId(context, "todo_json_error")));
			dialog.setBottomVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setMiddleButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")),
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	             });
			return dialog;
		}
		
		
		// Leaves the page; when opened from a push message, goes to the task list
		public void goBack() {
			/** If the button is showing, hide first*/
	        if (flow != null && flow.btnDialog != null
	                && flow.btnDialog.getVisibility() == View.VISIBLE) {
	            // With the button panel open, the first back press only closes it and the page
	            // stays open.
	            flow.btnDialog.setVisibility(View.GONE);
	        } else {
				// When opened from a push message, the task list for the same app name is started
				// before this page finishes, so the user lands on the list.
				if (isFromPush) {
					Intent intent = new Intent(context,TodoNewTaskListActivity.class);
					intent.putExtra("appName", taskappName);
					startActivity(intent);
				}
				/**close loading*/
				if (mLoadingTV != null && mLoadingTV.getVisibility() == View.VISIBLE)
					mLoadingTV.setVisibility(View.GONE);
	            this.finish();
	        }
		
			
		}
		
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false; 
	        // The back key is consumed only when it closes the button panel. Otherwise the loading
	        // text is hidden and the key goes to the superclass; this path does not call goBack,
	        // so no task list is opened from here.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if (flow != null) {
	                if (flow.btnDialog != null
	                        && flow.btnDialog.getVisibility() == View.VISIBLE) {
	                    flow.btnDialog.setVisibility(View.GONE);
	                    result = true;
	                }
	            }
	        }

	        if (!result) {
		        /**close loading*/
				if (mLoadingTV != null && mLoadingTV.getVisibility() == View.VISIBLE)
					mLoadingTV.setVisibility(View.GONE);
	            result = super.onKeyDown(keyCode, event);
	        }
	        return result;
		}

}
