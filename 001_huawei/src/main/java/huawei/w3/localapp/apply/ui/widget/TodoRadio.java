package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.localapp.apply.model.details.TodoOptionModel;
import huawei.w3.localapp.apply.ui.view.item.RadioView;

/**
 * 描述：该类是radio一个条目View的具体实现。
 */
public class TodoRadio extends RelativeLayout implements View.OnClickListener {
    
    /**
     * 显示单个radio的选中状态图标
     */
    private ImageView mImg;
    
    /**
     * 显示单个radio的内容
     */
    private TextView mText;
    
    /**
     * 条目实体
     */
    private TodoOptionModel  mRmodel;
    
    private Context mContext;
   
    /**
     * Instantiates a new todo radio.
     *
     * @param context the context
     * @param radioView the owning radio view
     * @param rmodel the option model
     */
    public TodoRadio(Context context, RadioView radioView, TodoOptionModel rmodel) {
        // The model must be set before init(), which reads its isChecked flag and text. A null
        // rmodel throws in init().
        super(context);
        setmRmodel(rmodel);
        this.mContext = context;
        this.radioView = radioView;
        init();
    }
    
    private void init() {
        mImg = new ImageView(mContext);
        mText = new TextView(mContext);
        
        LayoutParams numImg = new LayoutParams(DisplayUtils.dip2px(mContext, 20),
                DisplayUtils.dip2px(mContext, 20));
        numImg.addRule(CENTER_VERTICAL);
        // -1 is RelativeLayout.TRUE, which pins the icon to the left edge.
        numImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        mImg.setId(1005);
        
        // The initial icon mirrors the model's checked flag.
        if(getmRmodel().isChecked){
        	mImg.setBackgroundResource(CR.getDrawableId(mContext,"todo_apply_btn_radio_on"));
        }else{
        	 mImg.setBackgroundResource(CR.getDrawableId(mContext,"todo_apply_btn_radio_off"));
        }
        mImg.setLayoutParams(numImg);
        addView(mImg);
        
        LayoutParams contentText = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        contentText.setMargins(
                DisplayUtils.dip2px(mContext, 8), 0, 0, 0);
        contentText.addRule(CENTER_VERTICAL);
        contentText.addRule(RIGHT_OF, 1005);
        mText.setLayoutParams(contentText);
        mText.setText(getmRmodel().text);
        mText.setId(1006);
        mText.setTextColor(Color.parseColor("#2e77e1"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        addView(mText);
        
        setOnClickListener(this);
	}
    
    /**
     * Gets the option model.
     *
     * @return the option model
     */
    public TodoOptionModel getmRmodel() {
        return mRmodel;
    }

    /**
     * Sets the option model.
     *
     * @param rmodel the new option model
     */
    public void setmRmodel(TodoOptionModel rmodel) {
        this.mRmodel = rmodel;
    }
    
    /** The radio view. */
    private RadioView  radioView;
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    	// The owning RadioView is told first. Then this row switches to the "on" icon and marks
    	// its model checked.
    	radioView.onClick(this);
    	getmImg().setBackgroundResource(CR.getDrawableId(mContext,"todo_apply_btn_radio_on"));
    	mRmodel.isChecked = true;
    }

    /**
     * Gets the m img.
     *
     * @return the m img
     */
    public ImageView getmImg() {
        return mImg;
    }

    /**
     * Sets the m img.
     *
     * @param mImg the new m img
     */
    public void setmImg(ImageView mImg) {
        this.mImg = mImg;
    }

}
