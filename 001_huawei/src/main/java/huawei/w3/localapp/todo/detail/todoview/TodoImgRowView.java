package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.localapp.todo.R;
import huawei.w3.localapp.todo.detail.common.TodoUtility;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 待办展示模块:图文行
 */
public class TodoImgRowView extends TodoView {
	private RelativeLayout main;
	private TodoImageInfo imgInfo;
	private JSONArray description;
	private LinearLayout desContainer;
	private RelativeLayout imgConatiner;
	private ImageView image;
	
	public TodoImgRowView(Context context , View parent , JSONObject viewJson) throws Exception {
		super(context);
		// initImage and initDescription create their views from this inherited context field, so
		// it must be set before dataInit runs.
		this.context = context;
		dataInit(context, parent, viewJson);
	}

	@Override
	public void dataInit(Context context, View parent, JSONObject viewJson) {
		main = (RelativeLayout) View.inflate(context, R.layout.todo_img_row_layout, null);
		type = viewJson.optString("type");
		JSONObject jsonObject = viewJson.optJSONObject("imgInfo");
		imgInfo = new TodoImageInfo();
		imgInfo.imgUrl = jsonObject.optString("url");
		// Width and height stay 0 when missing or empty; a non-numeric value makes parseFloat
		// throw NumberFormatException.
		if(!TextUtils.isEmpty(jsonObject.optString("width"))){
			imgInfo.imgWidth = Float.parseFloat(jsonObject.optString("width"));
		}
		if(!TextUtils.isEmpty(jsonObject.optString("height"))){
			imgInfo.imgHeight = Float.parseFloat(jsonObject.optString("height"));
		}
		description = viewJson.optJSONArray("description");
		// Both containers must be looked up before initImage and initDescription add children to
		// them.
		desContainer = (LinearLayout)main.findViewById(R.id.ll_todo_imgrow_container);
		imgConatiner = (RelativeLayout)main.findViewById(R.id.rl_todo_img_row_img_container);
		initImage();
		initDescription();
		// The row is attached only after the image and text views have been added to it.
		addView(main);
	}
	
	private void initDescription(){
		if(description != null && description.length() > 0){
			// This one LayoutParams instance is shared by every text line.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < description.length(); i++) {
				String desStr = description.optString(i);
				TextView textView = new TextView(context);
				textView.setText(desStr);
				// The first entry is styled as a title: 17sp, dark, no padding. Later entries are
				// 15sp gray. With three entries, the second gets 5dp top padding and the third
				// 2dp.
				if(i == 0){
					textView.setTextColor(context.getResources().getColor(R.color.black_333333));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 17);
				}else{
					textView.setTextColor(context.getResources().getColor(R.color.gray));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 15);
				}
				if(i == 1){
					textView.setPadding(0, DisplayUtils.dip2px(context,5), 0, 0);
				}else if(i != 0 && i != 1){
					textView.setPadding(0, DisplayUtils.dip2px(context,2), 0, 0);
				}
				textView.setLayoutParams(lp);
				desContainer.addView(textView);
			}
		}
	}
	
	private void initImage(){
		if(imgInfo != null){
			image = new ImageView(context);
			RelativeLayout.LayoutParams layoutParams;
			// The JSON size is used only when both values are nonzero, so width 200 with height 0
			// falls back to the 130x98 dp default box.
			if(imgInfo.imgHeight !=0 && imgInfo.imgWidth != 0){
				layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(context, imgInfo.imgWidth), DisplayUtils.dip2px(context, imgInfo.imgHeight));
			}else{
				layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(context, 130), DisplayUtils.dip2px(context, 98));
			}
			// FIT_XY stretches the image to the box and ignores its aspect ratio.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			image.setLayoutParams(layoutParams);
			if(!TextUtils.isEmpty(imgInfo.imgUrl)){
				TodoUtility.setImageViewUrl(context, imgInfo.imgUrl, image, context.getResources().getDrawable(R.drawable.todo_img_row_default));
			}
			imgConatiner.addView(image);
		}
	}
	
	/**
	 * Width and height are in dp, and 0 means not given.
	 */
	class TodoImageInfo{
		public String imgUrl;
		public float imgWidth = 0;
		public float imgHeight = 0;
	}
}
