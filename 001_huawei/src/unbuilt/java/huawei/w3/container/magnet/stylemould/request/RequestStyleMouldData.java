/*
 * Fetches a tile's rows from the data URL in its MagnetInfo and turns the JSON reply into
 * StyleData objects. parseRequestResult reads the array named by the main show field and copies
 * each configured field into a row slot by position. When a detail URL spec exists, it also builds
 * each row's link parameters with getFireParas. Rows are appended to styleDatas, the same list
 * that getRequestResult returns.
 */
package huawei.w3.container.magnet.stylemould.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;
import huawei.w3.core.request.W3AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestStyleMouldData extends W3AsyncTask<List<StyleData>>{
	
	private List<StyleData> styleDatas=new ArrayList<StyleData>();
	private MagnetInfo magnetInfo;
	
	/**
	 * isShowProgress only decides whether showDefaultProgress runs; the widgets here pass false
	 * and show their own spinner. The URL is set here and recomputed on each getRequestUrl call.
	 */
	public RequestStyleMouldData(Context context,MagnetInfo magnetInfo,boolean isShowProgress,Handler mHandler){		
		super(context,null,null,mHandler,1);			
		this.magnetInfo=magnetInfo;
		setRequestUrl(magnetInfo.getDataUrl(getContext()));
		if(isShowProgress){
			showDefaultProgress(12);
		}
	}

	@Override
	public String getRequestUrl() {
		return magnetInfo.getDataUrl(getContext());
	}
	
	@Override
	public List<StyleData> getRequestResult() {
		return styleDatas;
	}

	@Override
	protected List<StyleData> parseRequestResult(MPHttpResult httpRet,JSONObject jsonData) {
		try{
			//磁贴显示多种数据
			String[] showItems=magnetInfo.getShowFieldItems().split("&");
			//获取数据列表字段名
			String showDataList=magnetInfo.getShowFieldMain();
			//获取链接参数，以&分隔
			String[] urls=null;
			// An empty detail URL leaves urls null, so no row gets link parameters and fireParas
			// keeps its empty default.
			if(!magnetInfo.getDetailUrl().equals("")){
				 urls=magnetInfo.getDetailUrl().split("&");
			}
			
			// optJSONArray gives null when the key is missing or is not an array, which produces
			// an empty result rather than an exception.
			JSONArray jsonarray = jsonData.optJSONArray(showDataList);
			if(jsonarray!=null){
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject	json = jsonarray.getJSONObject(i);
					StyleData styleData=new StyleData();
					
					// Fields are matched by position. With show items "title&count", title goes to
					// data0 and count to data1. A missing field leaves its slot empty and does not
					// shift the later fields.
					for(int j=0;j<showItems.length;j++){
						if(json.has(showItems[j])){
							styleData.setData(j, json.getString(showItems[j]));
						}
					}
					
					if(urls!=null){//获取每个磁贴链接参数，激活应用用
						styleData.setFireParas(getFireParas(urls,json));
					}
					
					styleDatas.add(styleData);
				}
			}
		}catch(Exception e){
			// Any parse error is logged, and the rows added before the error are still returned.
			LogTools.e(RequestStyleMouldData.class.getSimpleName(),e);
		}
		return styleDatas;
	}
	
	
	/**
	 * Each &-separated spec entry adds keys to one JSON object. A name present in the row copies
	 * that field. A "k=v" entry adds a constant. A "field.param" entry scans that field's query
	 * string. Any other name maps to an empty string. Example: entries "id&type=2" on row
	 * {"id":"9"} give {"id":"9","type":"2"}.
	 */
	private String getFireParas(String[] urls,JSONObject json)throws JSONException{
		JSONObject p=new JSONObject();
		for(int i=0;i<urls.length;i++){
			if(json.has(urls[i])){
				p.put(urls[i], json.getString(urls[i]));
			}else if(urls[i].contains("=")){
				String[] s=urls[i].split("=");
				if(s.length>=2){
					p.put(s[0], s[1]);
				}
			}else if(urls[i].contains(".")){
				// 格式为 字段.参数名，从该字段的URL查询串中取参数
				String[] s=urls[i].split("\\.");
				String key1=s[0],key2=s[1];
				if(json.has(key1)){
					String keyData=json.getString(key1);
					// The text after the first '?' is split on '&'; if there is no '?', indexOf
					// returns -1 and the whole value is scanned. A pair is copied when its text
					// contains the parameter name anywhere.
					String[] s2=keyData.substring(keyData.indexOf("?")+1,keyData.length()).split("&");
					for(String se:s2){
						if(se.contains(key2)){
							if(se.contains("=")){
								String[] s3=se.split("=");
								if(s3.length>=2){
									p.put(s3[0], s3[1]);
								}
							}
						}
					}
				}
			}else{
				p.put(urls[i], "");
			}
		}
		return p.toString();
	}

}
