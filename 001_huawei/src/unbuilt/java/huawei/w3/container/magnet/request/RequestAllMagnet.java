/*
 * Fetches the server's card list and refreshes the locally registered cards from it. The
 * constructor builds the URL once from the proxy prefix and a fixed path, and the base task runs
 * the request. parseRequestResult merges each returned card with its registered twin, updates the
 * registration, saves its model cache and collects it into magnetInfos, which getRequestResult
 * returns.
 */
package huawei.w3.container.magnet.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.container.magnet.MagnetManager;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求全部磁贴
 */
public class RequestAllMagnet extends W3AsyncTask<List<MagnetInfo>>{

	/**
	 * Filled by appending, so a second parse on the same instance adds to the earlier results.
	 */
	private List<MagnetInfo> magnetInfos = new ArrayList<MagnetInfo>();

	public final static String URL = "/m/Service/MEAPRESTServlet?service=mstore&rest/card/list?lang=0&status=3&deviceType=3";

	/**
	 * 构造函数
	 * @param context
	 * @param isShowProgress
	 * @param handler
	 */
	public RequestAllMagnet(Context context, boolean isShowProgress, Handler handler){
		super(context, null, null, handler, 1);
		setRequestUrl(getRequestUrl());
		if (isShowProgress) {
			this.showDefaultProgress(12);
		}
	}

	@Override
	public String getRequestUrl() {
		String strRequestUrl = RLUtility.getProxy(getContext());
		strRequestUrl += URL;
		return strRequestUrl;
	}
	
	/**
	 * 获取请求结果
	 * @return List<MagnetInfo>
	 */
	@Override
	public List<MagnetInfo> getRequestResult(){
		return magnetInfos;
	}

	@Override
	protected List<MagnetInfo> parseRequestResult(MPHttpResult mpHttpResult,
			JSONObject responseObj) {
		
		try {	
			Map<String, MagnetInfo> currentMagnetMap = MagnetManager.getManager().findAllRegisterMagnetInfosMap();
			
			List<MagnetInfo> list = MagnetParser.parseMagnetInfoList(getContext(), responseObj);
			if (list != null) {
				for (MagnetInfo magnetInfo : list) {
					// Only cards already registered here are kept. The add state and both position
					// values are copied onto the server copy before it replaces the registration,
					// so a refresh does not move or remove a card.
					MagnetInfo localMagnetInfo = currentMagnetMap.get(magnetInfo.getId());
					if (localMagnetInfo != null) {
						magnetInfo.setAdd(localMagnetInfo.isAdd());
						magnetInfo.setPositionCn(localMagnetInfo.getPositionCn());
						magnetInfo.setPositionEn(localMagnetInfo.getPositionEn());
						
						//更新本地磁贴信息
						MagnetManager.getManager().updateRegisterMagnetInfo(magnetInfo);
						
						//如果需要，保存磁贴的本地cache
						if(magnetInfo.getBindModel() != null && !magnetInfo.getType().equals("5")){
							MagnetCommonUtils.saveMagnetCache(magnetInfo, magnetInfo.getBindModel(), getContext());
						}

						magnetInfos.add(magnetInfo);
					}
				}
			}
		} catch (Exception e) {
			// An error stops the merge; cards handled before it stay in the result and keep their
			// updated registrations.
			LogTools.e(RequestAllMagnet.class.getSimpleName(), e);
		}
		return magnetInfos;
	}

}
