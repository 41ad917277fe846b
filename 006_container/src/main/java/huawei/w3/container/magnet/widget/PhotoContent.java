/*
 * Wraps a layout defined in XML with a gallery, page dots, a play icon, a title, a description and
 * an empty-state text. onFinishInflate looks each of them up by id, and the setters write straight
 * to them. Only title and description are checked for null; the other methods need their views to
 * have been found, so they must be called after inflation.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.customview.Gallery;
import huawei.w3.container.magnet.customview.PointLayout;

/**
 * 图片上下文.
 * 包括标题,多个不同高宽的图,文件描述.
 * 
 */
public class PhotoContent extends RelativeLayout{
	public PhotoContent(Context context) {
		this(context, null);
	}

	public PhotoContent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public PhotoContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	// 点列表;
	private PointLayout mDots;
	// 画廊;
	private Gallery mGallery;
	// ToolTag
	private TextView mTitle, mDescript, empty;
	// 播放按钮;
	private ImageView ivPlay;

	/**
	 * Runs once the XML children have been added. Until then every view field is null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 画廊;
		mGallery = ((Gallery) this.findViewById(R.id.magnet_gallery));
		// 点列表;
		mDots = ((PointLayout) this.findViewById(R.id.magnet_point));
		// 播放按钮;
		ivPlay = ((ImageView) this.findViewById(R.id.magnet_play));
		// ToolTag_Title
		mTitle = (TextView) this.findViewById(R.id.magnet_title);
		// ToolTag_Descript
		mDescript = (TextView) this.findViewById(R.id.magnet_describe);
		empty = (TextView) this.findViewById(R.id.no_content);
		
	}
	/**
	 * 设置标题.
	 * @param title
	 */
	public void setTitle(CharSequence title){
		if(mTitle != null){
			mTitle.setText(title);
		}
	}
	public void setDescript(CharSequence descript){
		if(mDescript != null){
			mDescript.setText(descript);
		}
	}
	/**
	 * 设置点的数目.
	 * @param count
	 */
	public void setDotCount(int count){
		// Passes the count to the dot view, which is expected to match the number of items in the
		// gallery's adapter.
		mDots.setCount(count);
	}
	/**
	 * 显示空字符串提示.
	 */
	public void showEmptyText(){
		// Only ever shows the text; nothing in this class hides it again.
		empty.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示播放按钮.
	 */
	public void showPlayText(){
		ivPlay.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter){
		mGallery.setAdapter(adapter);
	}

	public Gallery getGallery() {
		return mGallery;
	}
	public PointLayout getDots() {
		return mDots;
	}
	/**
	 * One listener for every part, so a tap anywhere on the content leads to the same action.
	 */
	public void setAllClickListener(OnClickListener listener) {
		mGallery.setOnClickListener(listener);
		mDots.setOnClickListener(listener);
		ivPlay.setOnClickListener(listener);
		if(mTitle != null){
			mTitle.setOnClickListener(listener);
		}
		if(mDescript != null){
			mDescript.setOnClickListener(listener);
		}
		empty.setOnClickListener(listener);
	}
	
	
	
	
	
}
