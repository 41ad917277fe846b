/*
 * Drives the search screen: it opens the station map or route screen for a chosen result, runs
 * keyword searches in the current work area, and saves or clears search history. Each new search
 * hands the task held in searchTask to cancelTask before replacing it, and clear hands that same
 * field to cancelTask, so the manager keeps at most one search task. The activity given to the
 * constructor is the Context for intents and tasks and supplies their HTTP error handler.
 */
package huawei.w3.localapp.hwbus.manager;

import android.content.Intent;

import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.dao.SearchHistoryDao;
import huawei.w3.localapp.hwbus.manager.base.BaseActivityManager;
import huawei.w3.localapp.hwbus.task.GetSearchkeyworkTask;
import huawei.w3.localapp.hwbus.ui.PathLineActivity;
import huawei.w3.localapp.hwbus.ui.SearchActivity;
import huawei.w3.localapp.hwbus.ui.StationInMapActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.SearchVo;
import huawei.w3.localapp.hwbus.vo.WorkArea;

public class SearchManager extends BaseActivityManager<SearchActivity> {
	public static final String TAG = SearchManager.class.getSimpleName();
	private GetSearchkeyworkTask searchTask;

	public SearchManager(SearchActivity god) {
		super(god);

	}


	public void enterStationInMap(String keyword) {
		Intent i = new Intent(god, StationInMapActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing StationInMapActivity
		// in this task rather than stacking a second copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("keyword_extra", keyword);
		i.putExtra("sign_extra", true);
		god.startActivity(i);
	}

	/**
	 * search must be non-null, since its getters are called without a check; its keyword and
	 * keyword type go out with the caller's bus type.
	 */
	public void enterPathLine(SearchVo search, int curBusType) {
		Intent i = new Intent(god, PathLineActivity.class);
		i.putExtra("keyword_extra", search.getKeyword());
		i.putExtra("keyword_type_extra", search.getKeywordType());
		i.putExtra("bustype_extra", curBusType);
		god.startActivity(i);
	}

	public void doSearch(int page, String keyWord,int busType) {
		cancelTask(searchTask);
		WorkArea workArea = CurAreaDao.get().getCurArea();
		// Without a current work area no request is built, and searchTask still refers to the task
		// just passed to cancelTask.
		if (workArea != null) {
			// A busType of 0 or below picks the constructor without a bus type; a busType of 3,
			// for example, is passed on as 3.
			if (busType<=0) {
				searchTask = new GetSearchkeyworkTask(god, page, Utils.encodeStr(keyWord),
						workArea.getCityCode(), workArea.getAreaId(),god.getHttpErrorHandler());
			} else {
				searchTask = new GetSearchkeyworkTask(god, page, Utils.encodeStr(keyWord),
						workArea.getCityCode(), workArea.getAreaId(),busType,god.getHttpErrorHandler());
			}
			searchTask.execute();
		}
	}

	public void searchKeySave(SearchVo seachVo) {
		SearchHistoryDao.get().addHistory(seachVo);
	}
	
	public void searchKeyClear() {
		SearchHistoryDao.get().clearHistory();
	}

	@Override
	public void clear() {
		cancelTask(searchTask);
	}

}
