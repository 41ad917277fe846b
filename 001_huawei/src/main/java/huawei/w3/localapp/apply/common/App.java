package huawei.w3.localapp.apply.common;

import android.app.Application;
import android.content.Context;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.localapp.apply.model.details.TodoEFlowModel;

public class App extends Application{
	
	private static App instance;
	
	public boolean isChinese() {
		return "zh".equals(Commons.getLanguage());
	}
	
	private TodoEFlowModel currentEFlow;
	
	private boolean isRefreshStatus;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// 初始化
		App.instance = this;
		
		// 上报用户统计
		StatService.sendUserId(HostAppUtils.getHostApplicationContext(this), Commons.getUserName());
	}
	
	public static Application getInstance() {
		return App.instance;
	}
	
	/**
	 * Throws NullPointerException if called before onCreate has assigned instance.
	 */
	public static Context getAppContext(){
		return getInstance().getApplicationContext();
	}

	public TodoEFlowModel getCurrentEFlow() {
		return currentEFlow;
	}
	public void setCurrentEFlow(TodoEFlowModel currentEFlow) {
		this.currentEFlow = currentEFlow;
	}
	public boolean isRefreshStatus() {
		return isRefreshStatus;
	}
	public void setRefreshStatus(boolean isRefreshStatus) {
		this.isRefreshStatus = isRefreshStatus;
	}

}
