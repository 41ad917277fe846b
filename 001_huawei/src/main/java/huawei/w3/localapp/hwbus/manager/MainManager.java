/*
 * Entry hub for the bus main screen. Each enter method opens another screen, and enterBusByType
 * passes the chosen bus type as "bustype_extra". getAllWorkArea starts a task that loads work
 * areas, after clear has dismissed and cancelled any earlier one.
 */
package huawei.w3.localapp.hwbus.manager;

import android.content.Intent;

import huawei.w3.localapp.hwbus.manager.base.BaseActivityManager;
import huawei.w3.localapp.hwbus.task.GetAllWorkAreaTask;
import huawei.w3.localapp.hwbus.ui.BusActivity;
import huawei.w3.localapp.hwbus.ui.BusMainActivity;
import huawei.w3.localapp.hwbus.ui.FavoriteActivity;
import huawei.w3.localapp.hwbus.ui.NearbyStationActivity;
import huawei.w3.localapp.hwbus.ui.SearchActivity;
import huawei.w3.localapp.hwbus.ui.ServiceCenterActivity;

public class MainManager extends BaseActivityManager<BusMainActivity> {
	
	private GetAllWorkAreaTask getAllWorkAreaTask;
	public MainManager(BusMainActivity god) {
		super(god);
	}
	
	public void enterSearch(){
		startActivity(SearchActivity.class);;
	}
	
	public void enterBusByType(int busType) {
		Intent intent = new Intent(god, BusActivity.class);
		intent.putExtra("bustype_extra", busType);
		god.startActivity(intent);
	}
	
	public void enterNearbyStation(){
		startActivity(NearbyStationActivity.class);;
	}
	
	public void enterFavorite(){
		startActivity(FavoriteActivity.class);
	}
	
	
	public void enterServiceCenter(){
		startActivity(ServiceCenterActivity.class);
	}

	public void getAllWorkArea(int id, boolean isShow) {
		// Runs first so a previous request's dialog is dismissed and its task cancelled before the
		// new task starts. isShow is handed to the task unchanged.
		clear();
		//从网络获取
		getAllWorkAreaTask = new GetAllWorkAreaTask(god, god.getHttpErrorHandler(), isShow);
		getAllWorkAreaTask.execute();	
	}


	@Override
	public void clear() {
		// The dialog is dismissed before the task is cancelled, and only when a task was ever
		// created.
		if(getAllWorkAreaTask != null){
			getAllWorkAreaTask.dismissDialog();
		}
		cancelTask(getAllWorkAreaTask);
	}

}
