/*
 * Loads service-centre information for the city of the current work area and styles a phone-number
 * TextView. getServiceCenterInfo hands any earlier task to cancelTask before starting a new one,
 * and dismissDialog and clear act on that same stored task.
 */
package huawei.w3.localapp.hwbus.manager;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.manager.base.BaseActivityManager;
import huawei.w3.localapp.hwbus.task.GetServiceCenterInfoask;
import huawei.w3.localapp.hwbus.ui.ServiceCenterActivity;
import huawei.w3.localapp.hwbus.vo.WorkArea;

public class ServiceCenterManager extends BaseActivityManager<ServiceCenterActivity>{

	private GetServiceCenterInfoask getServiceCenterInfoask;

	public ServiceCenterManager(ServiceCenterActivity god) {
		super(god);
	}
	
	public void getServiceCenterInfo() {
		cancelTask(getServiceCenterInfoask);
		WorkArea curWorkArea = CurAreaDao.get().getCurArea();
		if (curWorkArea != null) {
			getServiceCenterInfoask = new GetServiceCenterInfoask(god, curWorkArea.getCityCode(),god.getHttpErrorHandler());
			getServiceCenterInfoask.execute();
		} else {
			LogTools.i(TAG, "workArea is null");
		}
	}
	
	public void formatStr(TextView tvPhone) {
		UnderlineSpan underlineSpan = new UnderlineSpan() {  
			@Override
			public void updateDrawState(TextPaint ds) {  
				ds.setColor(ds.linkColor);// draw the text in link colour without an underline
                ds.setUnderlineText(false);  
            }  
		};  
		// The cast requires the TextView to hold Spannable text, for example text set with
		// BufferType.SPANNABLE; plain text would throw ClassCastException.
		Spannable s = (Spannable ) tvPhone.getText();
		// The span covers the whole text; INCLUSIVE_EXCLUSIVE lets text inserted at the start join
		// the span but not text appended at the end.
		s.setSpan(underlineSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
	}
	
	public void dismissDialog() {
		if(getServiceCenterInfoask!=null){
			getServiceCenterInfoask.dismissDialog();
		}
	}

	@Override
	public void clear() {
		cancelTask(getServiceCenterInfoask);
	}
	
}
