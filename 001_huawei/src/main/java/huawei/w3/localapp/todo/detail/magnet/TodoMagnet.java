package huawei.w3.localapp.todo.detail.magnet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.localapp.todo.R;
import huawei.w3.localapp.todo.TodoDetailsActivity;
import huawei.w3.localapp.todo.TodoMainActivity;
import huawei.w3.localapp.todo.detail.common.TodoCallBack;
import huawei.w3.localapp.todo.detail.common.TodoRequestManager;
import huawei.w3.localapp.todo.detail.common.TodoUtility;
import huawei.w3.localapp.todo.detail.model.TodoAppItemModel;
import huawei.w3.localapp.todo.detail.task.TodoBaseRequestTask;
import huawei.w3.localapp.todo.survey.util.SurveyConstant;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoMagnet extends FrameLayout{
	
	/**
	 * Broadcast action whose intent carries an appDataArray string extra holding a JSON array of
	 * item objects; the receiver replaces the shown list with it.
	 */
	public static final String ACTION_REFRESH_TODODATA = "magent_todo_refresh";
	// Below API 33 the refresh is taken only from senders signed with this app's key; from 33 on
	// the receiver is not exported.
	private static final String PERMISSION_REFRESH_TODODATA = "huawei.w3.permission.MAGNET_REFRESH";
    
    private FrameLayout FLContentContainer;
    private TextView mNoInfoTV;
    private LinearLayout contentLayout;
    /**
     * Request in flight; requestNewData passes it to the manager's cancel before replacing it with
     * a new task.
     */
    private MobileTodoTask task;
    private ImageView mProgressIV;
    private TodoRequestManager manger;
    private int lineCount;
    /**
     * Sum of getAppNum over the last parsed list, reset to zero at each parse and sent to the
     * detail screen as the total.
     */
    private int todoCount;
    private List<TodoAppItemModel> listTodoApp;
    /**
     * JSON the current list was parsed from; isTimes reads its List array at the same index that
     * listTodoApp uses, so both must come from the same parse.
     */
    private JSONObject currentJson;
    /**
     * setTag replaces this with an Integer tag; updateView builds min(showLines, list size) rows,
     * e.g. 3 rows for 3 items.
     */
    private int showLines = 5; //默认显示5行
    
	/**
	 * The receiver is registered on the host application context rather than this view's context,
	 * so onDetachedFromWindow must unregister it from that same context.
	 */
	public TodoMagnet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(ACTION_REFRESH_TODODATA);
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			 HostAppUtils
		     .getHostApplicationContext(context)
		     .registerReceiver(refreshTodoDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		 } else {
			 HostAppUtils
		     .getHostApplicationContext(context)
		     .registerReceiver(refreshTodoDataReceiver, filter, PERMISSION_REFRESH_TODODATA, null);
		 }
	}
	
	public TodoMagnet(Context context) {
		super(context);
		initView();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(ACTION_REFRESH_TODODATA);
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			 HostAppUtils
		     .getHostApplicationContext(context)
		     .registerReceiver(refreshTodoDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		 } else {
			 HostAppUtils
		     .getHostApplicationContext(context)
		     .registerReceiver(refreshTodoDataReceiver, filter, PERMISSION_REFRESH_TODODATA, null);
		 }
	}
	
	public TodoMagnet(Context context, AttributeSet attrs, int defStyle) {
		super(context);
		initView();
	    IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH_TODODATA);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			HostAppUtils
		     .getHostApplicationContext(context)
		     .registerReceiver(refreshTodoDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			HostAppUtils
		     .getHostApplicationContext(context)
		     .registerReceiver(refreshTodoDataReceiver, filter, PERMISSION_REFRESH_TODODATA, null);
		}
	}

	
    /**
     * View.inflate with this as root attaches the layout to this frame and returns this frame. The
     * spinner is hidden at once when offline, since requestNewData does nothing without a network
     * and would never hide it.
     */
    private void initView() {
        FLContentContainer = (FrameLayout) View.inflate(getContext(), R.layout.todo_magnet_view_base, this);
        mNoInfoTV = (TextView) FLContentContainer.findViewById(R.id.tv_todo_magnet_no_info);
        contentLayout = (LinearLayout) FLContentContainer.findViewById(R.id.ll_todo_magnet_content);
        mProgressIV = (ImageView) FLContentContainer.findViewById(R.id.iv_todo_magnet_progress);
        mProgressIV.setBackgroundResource(R.drawable.todo_magnet_loading_refresh);
        mProgressIV.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.todo_magnet_dialog));
        if(!NetworkUtils.isConnectivityAvailable()){
            hideProgress();
        }
    }
    
    /**
     * Used when the list is null or empty; hides the rows and the spinner.
     */
    private void showNoInfo(){
    	mNoInfoTV.setVisibility(View.VISIBLE);
    	contentLayout.setVisibility(View.GONE);
    	if(mProgressIV!=null){mProgressIV.setVisibility(View.GONE);}
    }
    
    private void showProgress(){
    	// hideProgress clears the animation, so it has to be loaded again before it can be
    	// started.
    	if(mProgressIV.getAnimation()==null){
			mProgressIV.setAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.todo_magnet_dialog));
		}
		mProgressIV.setVisibility(View.VISIBLE);
		mProgressIV.getAnimation().start();
    }
    
    private void hideProgress(){
    	mProgressIV.clearAnimation();
		mProgressIV.setVisibility(View.GONE);
    }
    
    @SuppressLint("HandlerLeak")
    private Handler todoAppHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

        	hideProgress();

            setListTodoApp((List<TodoAppItemModel>) msg.obj);
            
            if(getListTodoApp()!=null&&getListTodoApp().size()>0){
            	updateView();
            }else if(getListTodoApp()==null||getListTodoApp().size()==0){
            	// A null or empty list shows the empty message instead of calling updateView.
            	showNoInfo();
            }
        }
    };
    
    private class MobileTodoTask  extends TodoBaseRequestTask<List<TodoAppItemModel>>{
    	
    	public MobileTodoTask(Context context, Object params) {
			super(context, 1, TodoMagnet.this.getRequestUrl(), params);
		}

		@Override
        protected List<TodoAppItemModel> parseRequestResult(JSONObject jsonResult) {
			
			List<TodoAppItemModel> todoAppItems = new ArrayList<TodoAppItemModel>();
	        todoCount = 0;
	        if (jsonResult != null) {
	            try {
	            	// Stored even when List is missing, so currentJson always holds the last
	            	// non-null response.
	            	currentJson = jsonResult;
	                JSONArray jsonArray = jsonResult.optJSONArray("List");
	                if (jsonArray==null) {//there is no data, return a null object
	                	todoAppItems = null;
	                }else{
	                	for(int i=0;i<jsonArray.length();i++){
	                		JSONObject jsonObject=jsonArray.getJSONObject(i);
	                		TodoAppItemModel todoAppItem = TodoUtility.getTodoAppItemByJson(jsonObject);
	                		todoCount+= todoAppItem.getAppNum();
	                		todoAppItems.add(todoAppItem);
	                	}
	                }
	            } catch (Exception e) {
	                LogTools.e(e);
	            }
	        }
	     return todoAppItems;
    	}
    }
    
    private BroadcastReceiver refreshTodoDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				try {
					String appDataArray = intent.getStringExtra("appDataArray");
					LogTools.d("TodoMagnet", "appDataArray:"+appDataArray);
					JSONObject todoJson = new JSONObject();
					currentJson = todoJson;
					todoJson.put("List", new JSONArray(appDataArray));
					List<TodoAppItemModel> newTodoAppItems = parseResult(todoJson);
					setListTodoApp(newTodoAppItems);
					updateView();
				} catch (Exception e) {
					LogTools.d("MagNetTodo", "数据异常");
				}
			}
		}
	};
    
    public void requestNewData(){
    	if (NetworkUtils.isConnectivityAvailable()) {
    		HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "2");
            params.put("method", "getToDoApp");
            params.put("flag", "mobileToDo");
            params.put("lang", Commons.getLanguage());
            params.put("noInfoType", "1"); 
            params.put("from", "all");
            showProgress();
    		// Created on first use and reused for later requests.
    		if (manger == null) {
    			manger = TodoRequestManager.getManager(getContext());
            }

            // On the first call task is still null when it is passed to cancel.
            manger.cancel(task);
            task = new MobileTodoTask(getContext(), params);
            
            manger.asyncRequest(task,
                    new TodoCallBack(getContext(), todoAppHandler) {
                        @Override
                        public void onFailure(Request<?> request, MPHttpException error) {
                        	hideProgress();
                            super.onFailure(request, error);
                        }

                        @Override
                        public void onResponse(MPHttpResult mpResult) {
                        	hideProgress();
                        	super.onResponse(mpResult);
                        }
                    }, false);
    	}
    }
    
    private void openTodoMainActivity(){
        Intent intent = new Intent(getContext(),TodoMainActivity.class);
        intent.putExtra("isFromMagnet", true);
		getContext().startActivity(intent);
    }
    
    protected void updateView(){
    	// A null list is replaced by an empty one so the loop below can call size on it.
    	if(listTodoApp!=null){
			lineCount =  listTodoApp.size();
		}else{
			setListTodoApp(new ArrayList<TodoAppItemModel>());
			lineCount = 0;
		}
		
		if(lineCount>0){
			contentLayout.setVisibility(View.VISIBLE);
			mNoInfoTV.setVisibility(View.GONE);
		}else{
			showNoInfo();
		}

		// Old rows are removed on every call, so each refresh rebuilds the rows from scratch.
		contentLayout.removeAllViews();
		
		// Full width and 40dp high, converted to pixels for the device density.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 40));
		
		//最多显示showLines行
		for(int i=0;i<showLines;i++){
			// Guards the case where the list is shorter than showLines; with showLines 5 and 7
			// items, items 0 to 4 are shown.
			if(i<listTodoApp.size()){
				final TodoAppItemModel leftTodoItem = listTodoApp.get(i);
				TodoMagnetTextView styleTitleNumber = new TodoMagnetTextView(getContext());
				styleTitleNumber.setData(leftTodoItem.getAppName(), leftTodoItem.getAppNum());
				styleTitleNumber.setBackgroundResource(R.drawable.todo_magnet_item_selector);
				styleTitleNumber.setOnClickListener(new TodoTextViewOnclickListener(leftTodoItem));
	    		contentLayout.addView(styleTitleNumber, layoutParams);
			}
        }
    }
    
    private class TodoTextViewOnclickListener implements OnClickListener {
        /**
         * Item of this row; its index is looked up again at click time.
         */
        TodoAppItemModel appItem;
        public TodoTextViewOnclickListener(TodoAppItemModel leftTodoItem){
        	appItem = leftTodoItem;
        }
        @Override
        public void onClick(View v) {
        	if(getListTodoApp() == null || getListTodoApp().size() <= 0){
        		return;
        	}
        	// The same index is used for currentJson's List in isTimes, so that array must be in
        	// the same order as listTodoApp.
        	int currentItemIndex = getListTodoApp().indexOf(appItem);
        	
        	// If isTimes opened the batch-approve resource, the detail screen is not started.
        	if (isTimes(currentJson, currentItemIndex)) {
				return ;
			}
        	
        	Intent todoIntent = new Intent(getContext(), TodoDetailsActivity.class);
        	// Encodes every item, not only the rows shown, as name#count#filterNum joined by
        	// commas, e.g. two items give A#3#1,B#120#0.
        	StringBuffer sb = new StringBuffer();
    		for (int i = 0; i < getListTodoApp().size(); i++) {
    			sb.append(getListTodoApp().get(i).getAppName() + "#" + getListTodoApp().get(i).getAppNum() + "#" + getListTodoApp().get(i).getFilterNum());
    			if (i != getListTodoApp().size() - 1) {
					sb.append(",");
				}
			}
    		todoIntent.putExtra("adapterItems", sb.toString());
    		todoIntent.putExtra("currentAppIndex", currentItemIndex);
    		todoIntent.putExtra("appCount", appItem.getAppNum());
    		todoIntent.putExtra("showTab", false);
    		todoIntent.putExtra("todoCount", todoCount); //总数
    		todoIntent.putExtra("isFormMagnet", true);
    		if(currentJson!=null){
    			todoIntent.putExtra("currentJson", currentJson.toString());
    		}
    		
    		if(appItem.getFrom()!=null){
    			todoIntent.putExtra("from", appItem.getFrom());
    		}
    		
    		getContext().startActivity(todoIntent);
        }

    }
    
    /**
     * Returns true only when the List entry at the index has type equal to the string "1",
     * isMobile equal to 1, and an appURL whose part before the first semicolon equals the
     * BatchApprove action name; it then opens a fixed activity URI instead of the detail screen. A
     * type given as the number 1 does not match, and a JSON error gives false.
     */
    private Boolean isTimes(JSONObject currentJson, int currentItemIndex) {
		Boolean isTimes = false;
		if (currentJson != null) {
			System.out.println(currentJson.toString());
		}
		try {
			if (currentJson!= null && currentJson.has("List")) {
				JSONObject itemJsonObject = (JSONObject) currentJson.getJSONArray("List").get(currentItemIndex);

				if (itemJsonObject != null && itemJsonObject.has("type")
						&& itemJsonObject.get("type").equals("1")) {
					if (itemJsonObject.has("isMobile")
							&& itemJsonObject.getInt("isMobile") == 1) {

						String appURL = itemJsonObject.getString("appURL");
						System.out.println("appURL:"+appURL);
						if (!TextUtils.isEmpty(appURL) && appURL.contains(";")) {
							// The action name is everything before the first semicolon, e.g.
							// "X;rest" gives "X".
							String actionName = appURL.substring(0, appURL.indexOf(";"));
							System.out.println("actionName:"+actionName);
							if ("huawei.w3.localapp.times.approve.ui.BatchApprove".equals(actionName)) {
								try {
									URI uri = new URI("activity://huawei.w3.times/BatchApprove");
									AppManager2.openResource(getContext(), uri);
									isTimes = true;
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}

							}
						}

					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isTimes;
	}
    
    private int getTotalTodoCount() {
    	int todoCount = 0;
        if (listTodoApp == null) {
            todoCount = 0;
        } else {
            for (TodoAppItemModel todoApp : listTodoApp) {
                todoCount += todoApp.getAppNum();
            }
        }

        return todoCount;
    }
    
    public String getRequestUrl(){
        return SurveyConstant.getSurveyRequestURL(getContext());
    }
    
    /**
     * Same parsing rules as parseRequestResult, but currentJson is left to the receiver, which
     * sets it itself.
     */
    private List<TodoAppItemModel> parseResult(JSONObject jsonObjects) {
        List<TodoAppItemModel> todoAppItems = new ArrayList<TodoAppItemModel>();
        todoCount = 0;
        if (jsonObjects != null) {
			try {
				JSONArray jsonArray = jsonObjects.optJSONArray("List");
				if (jsonArray==null) {//there is no data, return a null object
                	todoAppItems = null;
                }else{
                	for(int i=0;i<jsonArray.length();i++){
                		JSONObject jsonObject=jsonArray.getJSONObject(i);
                		TodoAppItemModel todoAppItem = TodoUtility.getTodoAppItemByJson(jsonObject);
                		todoCount+= todoAppItem.getAppNum();
                		todoAppItems.add(todoAppItem);
                	}
                }
			} catch (Exception e) {
				LogTools.e(e);
			}
		}
        return todoAppItems;
    }
    
    /**
     * 重写setTag方法，使得可以让使用者自定义显示行数
     * @param object
     */
    @Override
	public void setTag(Object object) {
		super.setTag(object);
		// Every call starts a new request, Integer or not, so setting the tag is how a host
		// triggers a load; a non-Integer tag keeps the current showLines.
		if (object instanceof Integer) {
			int showLines = (Integer) object;
			this.showLines = showLines;
		}
		requestNewData();
	}
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Unregistering a receiver that is not registered throws, e.g. on a second detach, so the
    	// exception is caught and logged.
    	try {
        	HostAppUtils
    	     .getHostApplicationContext(getContext())
    	     .unregisterReceiver(refreshTodoDataReceiver);
		} catch (Exception e) {
			LogTools.e("TodoMagnet", "广播未注册，无法注销此广播!");
		}
    	
    }
    
    public List<TodoAppItemModel> getListTodoApp() {
        return listTodoApp;
    }

    /**
     * Stores the reference as given; null is allowed, and updateView turns it into an empty list.
     */
    public void setListTodoApp(List<TodoAppItemModel> listTodoApp) {
        this.listTodoApp = listTodoApp;
    }
}
