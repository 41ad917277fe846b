/*
 * Shows a series of full-screen background images whose resource ids arrive in the int-array
 * extras "imageCn" and "imageEn". It uses the Chinese set when RLUtility.getLanguage returns "zh"
 * in any letter case and the English set otherwise. Each tap moves to the next image, and a tap on
 * the last one closes the activity. The activity is added to the App stack in onCreate and removed
 * in onDestroy.
 */
package huawei.w3.utility;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.base.App;

public class RlInstructView extends Activity{
	
    private LinearLayout Viewlayout;
    
	private int[] ResEnviewIds;
	
	private int[] ResCnviewIds;
	
	private int resIdIndex = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CR.getLayoutId(this, "instructview"));
		Viewlayout = (LinearLayout) findViewById(CR.getIdId(this, "instructview_layout"));
		getIntentData();
		App.getInstance().addActivityToStack(RlInstructView.this); 
	}
	
	@Override
    protected void onDestroy() {
        App.getInstance().removeActivityFromStack(RlInstructView.this);
        super.onDestroy();
    }
	
	private void getIntentData(){
		ResEnviewIds = getIntent().getIntArrayExtra("imageEn");
		ResCnviewIds = getIntent().getIntArrayExtra("imageCn");
		setViewBackground(ResCnviewIds,ResEnviewIds);
		
	}
	
	private void setViewBackground(int[] CnresId,int[] EnresId){
		
		// Reads the fields, not the parameters. If the chosen array is null, nothing is shown and
		// no click listener is set; a non-null array must hold at least one id. With three ids,
		// the first two taps show images 2 and 3, and the third tap finishes.
		if (RLUtility.getLanguage(RlInstructView.this).equalsIgnoreCase("zh")) {
			if (null != ResCnviewIds) {
				Viewlayout.setBackgroundResource(ResCnviewIds[resIdIndex]);
				Viewlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (resIdIndex != ResCnviewIds.length -1) {
							resIdIndex++;
							Viewlayout.setBackgroundResource(ResCnviewIds[resIdIndex]);
						}else{
							finish();
						}
						
					}
				});
			}
		}else{
			if (null != ResEnviewIds) {
				Viewlayout.setBackgroundResource(ResEnviewIds[resIdIndex]);
				Viewlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (resIdIndex != ResEnviewIds.length -1) {
							resIdIndex++;
							Viewlayout.setBackgroundResource(ResEnviewIds[resIdIndex]);
						}else{
							finish();
						}
					}
				});
			}
		}
		
				
	}
	
}
