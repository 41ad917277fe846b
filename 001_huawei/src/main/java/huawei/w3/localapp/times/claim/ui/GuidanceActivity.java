/*
 * Shows a full-screen image that closes on tap; the image arrives as a resource id extra, and with
 * no id the activity finishes at once. The image is decoded by hand and set as the layout
 * background. It is dropped in onStop and decoded again in onRestart, so it is held only while the
 * screen is visible.
 */
package huawei.w3.localapp.times.claim.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import huawei.w3.R;

public class GuidanceActivity extends Activity {
	
	public static final String PARAMETER_BACKGROUND_RESOURCE_ID = "backgroundResourceIdParameter";
	
	private LinearLayout guidanceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.times_guidance);
        init();
    }
    
    private void init() {
    	Intent intent = getIntent();
		int backgroundResourceId = intent.getIntExtra(PARAMETER_BACKGROUND_RESOURCE_ID, 0);
		if (backgroundResourceId != 0) {
			guidanceLayout = (LinearLayout) findViewById(R.id.guidance_layout);
			BitmapFactory.Options options = new BitmapFactory.Options();     
			// RGB_565 uses two bytes per pixel instead of four, which halves the memory of a large
			// full-screen image; no transparency is kept.
			options.inPreferredConfig = Bitmap.Config.RGB_565;     
			options.inPurgeable = true;     
			options.inInputShareable = true;     
			Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(
					backgroundResourceId), null, options);
			BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
			guidanceLayout.setBackgroundDrawable(background);
			guidanceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		} else {
			finish();
		}
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		init();
	}

	@Override
	protected void onStop() {
		// Drops the background reference so the bitmap can be reclaimed while the activity is
		// stopped; onRestart rebuilds it.
		guidanceLayout.setBackgroundResource(0);
        System.gc();
		super.onStop();
	}
}
