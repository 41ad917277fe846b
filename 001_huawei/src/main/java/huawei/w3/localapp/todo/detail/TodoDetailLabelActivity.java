/*
 * Shows one read-only value with its title and a hint, all taken from intent extras, and closes
 * when the left bar button is pressed.
 */
package huawei.w3.localapp.todo.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPImageButton;

import org.json.JSONObject;

public class TodoDetailLabelActivity extends TodoNewTaskActivity {

	private LinearLayout labelDetialLayout;
	private TextView labelDetailTips;
	private TextView labelDetailTitle;
	private EditText labelDetailValue;
	private JSONObject labelJson;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CR.getLayoutId(this, "todo_label_detail_layout"));
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		String value = intent.getStringExtra("value");
		String title = intent.getStringExtra("title");
		String tips = intent.getStringExtra("tips");
		String pageTitle = intent.getStringExtra("pageTitle");
		
		labelDetailTitle = (TextView) findViewById(CR.getIdId(this, "todo_label_detail_title"));
		labelDetailValue = (EditText) findViewById(CR.getIdId(this, "todo_label_detail_value"));
		labelDetailTips = (TextView) findViewById(CR.getIdId(this, "todo_label_detail_tips"));
		labelDetailTitle.setText(title);
		labelDetailValue.setText(value);
		// Making the field non-focusable and disabled keeps the shown value from being edited.
		labelDetailValue.setFocusable(false);
		labelDetailValue.setEnabled(false);
		
		// Without a "tips" extra, the hint falls back to a string resource.
		if (tips!=null) {
			labelDetailTips.setText(tips);
		} else {
			labelDetailTips.setText(getString(CR.getStringsId(this, "todo_label_detail_tips")));
		}
	
		MPImageButton leftBarButton = getLeftBarButton();
        if (leftBarButton != null) {
            leftBarButton.setVisibility(View.VISIBLE);
            leftBarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TodoDetailLabelActivity.this.finish();
                }
            });
            // The page title is applied only inside this branch, so it is not set when there is no
            // left bar button.
            TextView pTitle = getMiddleTextView();
			if(pageTitle!=null) {
				pTitle.setText(pageTitle);
			}
        }

	}

}
