/*
 * Fetches the cards with status 1 in the current request language and returns those the device can
 * show. Unlike the other requests it registers and caches nothing: parseRequestResult only copies
 * the local add state onto each returned card and filters the list.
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
 * 请求所有有效磁贴
 */
public class RequestValidMagnet extends W3AsyncTask<List<MagnetInfo>>{

	private List<MagnetInfo> magnetInfos = new ArrayList<MagnetInfo>();

	/**
	 * 构造函数
	 * @param context
	 * @param isShowProgress
	 * @param handler
	 */
	public RequestValidMagnet(Context context, boolean isShowProgress, Handler handler){
		super(context, null, null, handler, 1);
		setRequestUrl(getRequestUrl());
		if(isShowProgress){
			this.showDefaultProgress(12);
		}
	}

	@Override
	public String getRequestUrl() {
		String strRequestUrl = RLUtility.getProxy(getContext());
		// The lang value comes from MagnetCommonUtils, while the other two requests send a fixed
		// lang=0.
		strRequestUrl += "/m/Service/MEAPRESTServlet?service=mstore&rest/card/list?lang=" + MagnetCommonUtils.getMagnetRequestLang(getContext()) + "&status=1" + "&deviceType=3";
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
			// parseMagnetInfoList returns null when cards is missing; looping over it then throws
			// into the catch, and the result is empty.
			for(MagnetInfo magnetInfo : list){
				if(!magnetInfo.getType().equals("1")){//顶部图片类型不添加
					//标识当前的卡是否已经被添加到磁贴栏位
					MagnetInfo localMagnetInfo = currentMagnetMap.get(magnetInfo.getId());
					if(localMagnetInfo != null){
						magnetInfo.setAdd(localMagnetInfo.isAdd());
				    }
					
					//有效磁贴需要满足本地语言支持，版本匹配
					if(magnetInfo.isLangMatch(getContext()) && magnetInfo.isVersionMatch()){
						magnetInfos.add(magnetInfo);
					}
				}
			}
		} catch (Exception e) {
			LogTools.e(RequestAllMagnet.class.getSimpleName(), e);
		}
		return magnetInfos;
	}

}
