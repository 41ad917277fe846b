/*
 * Shows a picker screen where the user types into an auto-complete field whose suggestions come
 * from the "selective" extra, then returns the choice to the caller with result code 8. onCreate
 * splits the options, fills the adapter and wires the back, "complete" and item-click actions.
 * Both the complete button and picking a suggestion run finishSetData, which matches the typed
 * text against the options and decides whether to accept it. hideSoftInput runs before each finish
 * so the keyboard is closed when the screen goes away.
 */
package huawei.w3.localapp.todo.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;

/**
 * 信息输入页面的正则匹配的组件弹出框页面
 * 
 * 
 * 
 */
public class TodoRegMatchActivity extends BaseFragmentActivity{
	/**
	 * Comma-separated options, each written as "shown text|further parts"; null when the caller
	 * passed none.
	 */
	private String selective;
	private String title;
	private TodoAutoCompleteAdapter adapter;
	private TodoAutoCompleteTextView tv;//自动完成控件
	/**
	 * Only the text before the first "|" of each option, e.g. "A|1,B|2" gives [A, B].
	 */
	private ArrayList<String> mOriginalValues;
	private String[] listSelectShow;
	
	/**
	 * When "1", typed text must match an option unless it is empty.
	 */
	private String itemValidate;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CR.getLayoutId(this,"todo_regmatch_page_layout"));
        Intent intent = getIntent();
        selective = intent.getStringExtra("selective");
        itemValidate = intent.getStringExtra("itemValidate");
        title = intent.getStringExtra("title");
        //下拉值
        
        if(selective!=null){

        	// With no "selective" extra both list fields stay null, so the adapter gets a null
        	// list and finishSetData skips its matching loop.
        	mOriginalValues = new ArrayList<String>();
        	listSelectShow = selective.split(",");
        	for (int i = 0; i < listSelectShow.length; i++) {
        		// split takes a regex, so "|" must be escaped; an option without "|" yields itself
        		// as split[0].
        		String[] split = listSelectShow[i].split("\\|");
        		mOriginalValues.add(split[0]);
        	} 

        }
        tv = (TodoAutoCompleteTextView) findViewById(CR.getIdId(this, "todo_autocomp"));
        tv.setThreshold(0);
        adapter = new TodoAutoCompleteAdapter(this, mOriginalValues,-1);
        tv.setAdapter(adapter);

        MPImageButton barButtonLeft = getLeftBarButton();
        barButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	hideSoftInput();
                finish();
            }
        });
        final MPImageButton barButtonRight = getRightBarButton();
        barButtonRight.setBackgroundDrawable(null);
        ColorStateList textColorNav = getResources()
                .getColorStateList(CR.getColorId(this, "navigation_rightview_text_selector"));
        
        barButtonRight.setText(getResources().getString(CR.getStringsId(this, "todo_task_ids_complete")));
        barButtonRight.setTextSize(17F);
        View view = barButtonRight.getContentView();
        if (view instanceof TextView) {
            TextView rightView = (TextView) view;
            rightView.setClickable(true);
            rightView.setFocusable(true);
            rightView.setTextColor(textColorNav);
            barButtonRight.setVisibility(View.VISIBLE);
            rightView.setTag("right");
            rightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishSetData();
                }
            });
        }
        
        barButtonRight.setVisibility(View.VISIBLE);
        
        tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				finishSetData();
			}
        });
        tv.tv.setText("");
        TextView textViewMiddle = getMiddleTextView();
		textViewMiddle.setEllipsize(TextUtils.TruncateAt.END);
		textViewMiddle.setText(title);
    }
	/**
	 * Looks up the typed text among the options' shown parts. A match returns the whole option
	 * string, e.g. typing "B" with "A|1,B|2" returns "B|2". Without a match the raw text is
	 * returned, unless validation is on and the text is non-empty; then a toast asks the user to
	 * choose from the list and the screen stays open.
	 */
	public void finishSetData(){
		String data = tv.getText();
        boolean isExist = false;
        if (listSelectShow != null) {
            for (int i = 0; i < listSelectShow.length; i++) {
            	String[] split = listSelectShow[i].split("\\|");
            	if(split[0].equals(data)){

            		Intent intent = getIntent();
            		intent.putExtra("selectvalue", listSelectShow[i]);
            		// The same result code 8 is used for matched and free text, so the caller can
            		// tell them apart only by the value itself.
            		setResult(8, intent);
            		isExist=true;
            		hideSoftInput();
            		finish();
            	}
            }
        }
        // 需校验时，不在下拉值中的非空输入不被接受
        if(!"1".equals(itemValidate)||isExist||"".equals(data)){
        	// isExist true means the match branch already set the result and finished; this guard
        	// keeps that result from being overwritten by the raw text.
        	if(!isExist){
        		Intent intent = getIntent();
        		intent.putExtra("selectvalue", data);
        		setResult(8, intent);
        		hideSoftInput();
        		finish();
        	}
        }else{
        	ToastFactory.showToast(this, getResources().getString(CR.getStringsId(this, "todo_advice_choose_data")), 0); 
        }
	}
	@Override
    protected void onResume() {
        super.onResume();
    }

    // 隐藏软键盘的方法
    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus; there is then no window token to pass
        // and nothing is hidden.
        if (getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	
}
