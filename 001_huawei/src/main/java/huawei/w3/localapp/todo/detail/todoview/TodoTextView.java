/*
 * A text entry field that shows a key label and the current value and edits the value in a dialog.
 * A click (when childCanOnClick allows it) builds a new dialog with an EditText preset to the
 * current text. OK copies the text back into both the displayed value and value, while Cancel
 * discards it. An optional "length" attribute caps the input and adds a note to the hint; when
 * input overflows, a toast is shown at most once per 1.8 seconds. A handler appends text carried
 * by messages with what 100 to the open dialog's EditText.
 */
package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.utility.ToastFactory;

import org.json.JSONObject;

public class TodoTextView extends TodoEnterableView {
	private ImageView microIcon;
	private EditText txtValue;
	private String remarkLength;
	private int remarkLen;
    /**
     * Appends the message's string at the cursor end of the most recently created dialog EditText.
     * Before any dialog exists, txtValue is null and the message is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
        	if (msg.what == 100) {
    			if (txtValue != null) {
    				txtValue.setText(txtValue.getText().toString() + (String) msg.obj);
    				txtValue.setSelection(txtValue.getText().length());
    			}
        	}
			return false;
		}
    });

	public TodoTextView(Context context, View parent, JSONObject json) throws Exception{
		super(context);
    	dataInit(context, parent, json);
    	setShowKeyText(context, json);
	    setShowValueText(context, json);
	    if (parent instanceof TodoRegion) {
	    	setImageBtn(context, json);
		    setSeparateLine(context, json);
	    }
	    this.setOnClickListener(this);
	    med_value.setText(currentEditValueShow);
	    if (currentEditValueShow == null || "".equals(currentEditValueShow)) {
	        med_value.setHint(context.getResources().getString(CR.getStringsId(context, "todo_hint_to_input")));
	    }

	    if ("1".equals(hidden)) {
	    	this.setVisibility(GONE);
	    }
	    // An empty string here means "no limit" for both the hint suffix below and the filter in
	    // showTextDialog.
	    remarkLength = json.has("length") ? json.getString("length") : "";
	    
	    if (!"".equals(remarkLength)) {
	    	   // The hint only gets the limit suffix if a hint was set, which happens only when
	    	   // the value is empty.
	    	   CharSequence hint = med_value.getHint();
	    	   if (hint != null) {
	    		   String strHint = hint.toString();
	    		   strHint += "(" + context.getString(CR.getStringsId(context, "todo_text_within_words1")) 
	    		     + remarkLength 
	    		     + context.getString(CR.getStringsId(context, "todo_text_within_words2")) 
	    		     + ")";
	    		   med_value.setHint(strHint);
	    	   }
	     }
	    
	}
    
	/**
	 * 显示文本输入对话框
	 * @param title
	 */
	public void showTextDialog(final String title) {
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(CR.getLayoutId(
				context, "todo_text_dialog"), null);
		// A new EditText is inflated for each dialog, and txtValue is repointed to it, so the
		// handler and listeners always act on the latest dialog.
		txtValue = (EditText) layout.findViewById(CR.getIdId(context, "txt_dialog_value"));
		txtValue.setClickable(true);
		txtValue.setFocusable(true);
		txtValue.setText(currentEditValueShow);
		txtValue.setMaxLines(10);
		if ("textarea".equals(type)) {
			txtValue.setMinLines(3);
		}
		if (!"".equals(remarkLength)) {
			try {
				// A non-numeric length becomes 0, and no filter is then installed, so input is
				// unlimited.
				remarkLen = Integer.parseInt(remarkLength);
			} catch(Exception e) {
				LogTools.e(e);
				remarkLen = 0;
			}
			if (remarkLen > 0) {
		        InputFilter[] filters = {new InputFilter.LengthFilter(remarkLen) {
		            // Starting from the filter's creation time means no toast can appear during
		            // the first 1.8 seconds after the dialog is built.
		            private long preAlertTime = System.currentTimeMillis();
		            @Override    
		            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {    
		                // 原内容 + 新输入内容 > maxLen)，用Toast提示用户文本将被截断
		                if (remarkLen > 0
		                		&& ((source + dest.toString()).length() > remarkLen)
		                		&& (System.currentTimeMillis() - preAlertTime) > 1800L) {
		                	preAlertTime = System.currentTimeMillis();
		                    ToastFactory.showToast(context,
		                    	context.getString(CR.getStringsId(context, "todo_text_within_words1")) 
		                    	+ remarkLength
		                    	+ context.getString(CR.getStringsId(context, "todo_text_within_words2")),
		                    	Toast.LENGTH_SHORT);    
		                }    
		                return super.filter(source, start, end, dest, dstart, dend);
		            }
		            
		        } };
		        txtValue.setFilters(filters);
			}
		}
		final View titleLayout = inflater.inflate(CR.getLayoutId(context, "dialog_title"), null);
		final InputMethodManager inputManager = (InputMethodManager)context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView textView = (TextView) titleLayout.findViewById(CR.getIdId(context, "dialog_title"));
        textView.setText(title);
        
        MPDialog builder = new MPDialog(context,CR.getStyleId(context, "baseDialog"));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0,5,0,5);
		//添加标题
		builder.setTitleContentView(titleLayout, params);
        builder.setLeftButton(context.getString(CR.getStringsId(context, "alert_dialog_cancel")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setRightButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    	// Both the displayed text and value get the edited string, so the
                    	// submitted value matches what the user typed.
                    	currentEditValueShow = txtValue.getText()
								.toString();
						med_value.setText(currentEditValueShow);
						value = currentEditValueShow;
						med_value.invalidate();
				        dialog.dismiss();
                    }
                });

        // 内容区左右边距
 		params.leftMargin = DisplayUtils.dip2px(getContext(), 5);
 		params.rightMargin = DisplayUtils.dip2px(getContext(), 5);
        //添加内容
        builder.setBodyContentView(layout, params);
        editDialog = builder;
        
        builder.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				txtValue.requestFocus();
				txtValue.setSelection(txtValue.getText().length());
				// The soft keyboard is toggled once when the dialog shows and toggled again when
				// it is dismissed.
				inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				txtValue.clearFocus();
				inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
        });
        builder.show();
	}
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        // childCanOnClick, inherited from the parent class, gates editing; the dialog title is the
        // field's key text.
        if (childCanOnClick) {
            showTextDialog(currentEditKeyShow);
        }
    }
}
