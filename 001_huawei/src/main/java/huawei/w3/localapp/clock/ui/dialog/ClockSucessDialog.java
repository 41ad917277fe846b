/*
 * Shows the result of a clock submission, built from one '='-separated string, in a centered
 * dialog. The string constructor stores the content and calls initView, which shows the dialog at
 * once, fills the title and text fields from the split parts and then closes it on a touch release
 * or after three seconds.
 */
package huawei.w3.localapp.clock.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.R;

import java.util.Timer;
import java.util.TimerTask;

public class ClockSucessDialog extends Dialog{
	private TextView clockd_sucess_dialog_title; 
	private TextView clockd_sucess_time_tv;
	private TextView clockd_sucess_name_tv;
	private TextView clockd_sucess_address_tv;

	private static int default_width = 240; // 默认宽度
	private static int default_height = 200;// 默认高度
	private String content;

	private RelativeLayout clock_submit_success_rl;
	public ClockSucessDialog(Context context) {
		super(context);
	}
	/**
	 * The content must be set before initView, because initView splits it, so null content would
	 * throw there.
	 */
	public ClockSucessDialog(Context context, int layout, int style, String strContent) {
		this(context, default_width, default_height, layout, style);
		content = strContent;	
		initView();
	}
	public ClockSucessDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		// 设置布局
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl); 

	}

	public void initView() {
		// The dialog is shown while it is still being built, so callers need not call show()
		// themselves.
		show() ;
		clock_submit_success_rl = (RelativeLayout) findViewById(R.id.clock_submit_success_rl);
		clockd_sucess_dialog_title = (TextView) findViewById(R.id.clockd_sucess_dialog_title);
		clockd_sucess_time_tv = (TextView) findViewById(R.id.clockd_sucess_time_tv);
		clockd_sucess_name_tv = (TextView) findViewById(R.id.clockd_sucess_name_tv);
		clockd_sucess_address_tv = (TextView) findViewById(R.id.clockd_sucess_address_tv);
		
		// content format: status=time=name=address=extra
		String[] arry = content.split("=");
		// Worked example: "1=08:58=n=a=x" shows time "08:58", address "a" and name "n     x". With
		// only "1=08:58=n" the name and address stay unset, because the name line needs five
		// parts. Any first part other than "1" gives the fail title, and the second part goes into
		// the name view.
		if(arry[0].equals("1")){
			clockd_sucess_dialog_title.setText(R.string.clock_time_submit_success);
			if(arry.length>=2){
				clockd_sucess_time_tv.setText(""+arry[1]);
			}
			if(arry.length>=4){
				clockd_sucess_address_tv.setText(""+arry[3]);
			}
			if(arry.length>=5){
				clockd_sucess_name_tv.setText(arry[2]+"     "+arry[4]);
			}
		}else{
			clockd_sucess_dialog_title.setText(R.string.clock_time_submit_fail);
			if(arry.length>=2){
				clockd_sucess_name_tv.setText(""+arry[1]);
			}
		}
		
		clock_submit_success_rl.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                // Closes on finger release. Returning true consumes every event, so the down event
                // is taken and the matching up event follows.
                switch(event.getAction()){  
                case MotionEvent.ACTION_UP:  
                	cancel();
                    break;  
                default:  
                    break;  
                }  
                return true;  
            }  
        });  
		
		// close the dialog automatically after three seconds
		Timer timer = new Timer();
		timer.schedule(new MyTask(), 3000);
		
	}
	/**
	 * Runs on the timer's thread and calls cancel() twice, once directly and once through
	 * closeDialog.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			cancel();
			closeDialog();
		}
		
	}
	public void closeDialog() {
		cancel();
	}

}
