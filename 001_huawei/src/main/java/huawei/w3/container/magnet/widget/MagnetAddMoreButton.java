/*
 * Supplies a full-width button magnet that opens AddMoreMagnetActivity when tapped; getView
 * inflates a fresh button on every call, sizes it and attaches the click handler.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.container.magnet.Magnet;
import huawei.w3.container.magnet.ui.AddMoreMagnetActivity;

/**
 * 添加更多Magnet
 * 
 */
public class MagnetAddMoreButton extends Magnet{

	private MagnetButtom mButton;
	
	public MagnetAddMoreButton(Context context){
		super(context);
	}
	
	@Override
	public View getView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mButton = (MagnetButtom) layoutInflater.inflate(CR.getLayoutId(getContext(), "magnet_add_more_button"), null);
		
		// Width fills the parent and height is 50 dp converted to pixels; the margins are raw
		// pixels, not dp, so they shrink visually on denser screens.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, DisplayUtils.dip2px(getContext(), 50));
		params.setMargins(20, 20, 20, 30);
		mButton.setLayoutParams(params);
		
		mButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), AddMoreMagnetActivity.class);
				getContext().startActivity(intent);
				
			}
		});

		return mButton;
	}

}
