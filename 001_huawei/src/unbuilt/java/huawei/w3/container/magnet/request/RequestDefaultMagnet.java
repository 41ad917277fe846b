/*
 * Fetches the server's default cards and registers the ones this device does not yet have.
 * parseRequestResult looks each card up in the registered map, registers new ones as added and
 * caches their models. It returns only the new cards that match the current language and version
 * and are valid, and it leaves cards that are already registered untouched.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求默认磁贴的数据
 */
public class RequestDefaultMagnet extends W3AsyncTask<List<MagnetInfo>>{

	private List<MagnetInfo> defaultMagnetInfos;
	
	/**
	 * 构造函数
	 * @param context
	 * @param handler
	 */
	public RequestDefaultMagnet(Context context, Handler handler){
		super(context, null, null, handler, 1);
		defaultMagnetInfos = new ArrayList<MagnetInfo>();
		setRequestUrl(getRequestUrl());
	}

	@Override
	public String getRequestUrl() {
		String strRequestUrl = RLUtility.getProxy(getContext());
		strRequestUrl += "/m/Service/MEAPRESTServlet?service=mstore&rest/card/getDefaultCards?lang=0"+ "&deviceType=3";
		return strRequestUrl;
	}
	
	@Override
	protected List<MagnetInfo> parseRequestResult(MPHttpResult mpHttpResult,
			JSONObject responseObj) {
		Map<String, MagnetInfo> currentMagnetMap = MagnetManager.getManager().findAllRegisterMagnetInfosMap();
		try {	
			// A response without a cards array throws here, and the result stays empty.
			JSONArray jsonArr = responseObj.getJSONArray("cards");
			for(int i = 0; i < jsonArr.length(); i++){
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				
				// parseMagnetInfo can return null. Such a card is skipped and the loop goes on
				// with the next one.
				MagnetInfo parsedMagnetInfo = MagnetParser.parseMagnetInfo(getContext(), jsonObj);
				if(null == parsedMagnetInfo){
					continue;
				}
				//判断该默认磁贴是否已经存在于本地
				MagnetInfo magnetInfo = currentMagnetMap.get(parsedMagnetInfo.getId());
				// A card that is already registered is skipped entirely, which keeps its local
				// state.
				if(null == magnetInfo){
					//检查这个默认卡是否支持当前语言，版本是否匹配，卡是否有效，满足条件才加入到默认卡列表里面
					if(parsedMagnetInfo.isLangMatch(getContext()) && parsedMagnetInfo.isVersionMatch() && parsedMagnetInfo.isValid()){
						defaultMagnetInfos.add(parsedMagnetInfo);
					}
					
					// Registration happens even when the checks above fail, so such a card is
					// stored but not returned.
					parsedMagnetInfo.setAdd("1");//添加到磁贴池默认是已添加的状态
					
					MagnetManager.getManager().registerMagnetInfo(parsedMagnetInfo);
					
					//如果需要，保存磁贴的本地cache
					if(parsedMagnetInfo.getBindModel() != null && !parsedMagnetInfo.getType().equals("5")){
						MagnetCommonUtils.saveMagnetCache(parsedMagnetInfo, parsedMagnetInfo.getBindModel(), getContext());
					}
				}
			}
		} catch (Exception e) {
			// Errors are only logged at debug level; the finally block clears the need-default
			// flag whether parsing succeeded or failed.
			LogTools.d(RequestDefaultMagnet.class.getName(), e);
		}finally{
			//请求处理结束后，将标识设置为false
    		RLUtility.setNeedRequestDefaultMagnets(getContext(), false);
		}
		return defaultMagnetInfos;
	}
		
}
