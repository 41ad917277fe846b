package huawei.w3.container.magnet.request;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import huawei.w3.container.magnet.model.HotNewsInfo;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.model.TodoInfo;
import huawei.w3.container.magnet.model.TopImageInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagnetParser {


	/**
	 * 解析磁贴信息
	 * 
	 * @param context
	 * @param responseObj JSONObject
	 * @return MagnetInfo 或null
	 */
	public static MagnetInfo parseMagnetInfo(Context context, JSONObject responseObj) {
		// Every key is optional; a missing key just leaves that field unset on the new MagnetInfo.
		MagnetInfo magnetInfo = new MagnetInfo();
		// Any exception thrown in this block is logged and makes the whole card come back as null,
		// never half filled, so parseMagnetInfoList drops it.
		try {
			if (responseObj.has("cardId")) {
				magnetInfo.setId(responseObj.getString("cardId"));
			}
			if (responseObj.has("cardType")) {
				magnetInfo.setType(responseObj.getString("cardType"));
			}
			if (responseObj.has("applyLang")) {
				magnetInfo.setSupportlang(responseObj
						.getString("applyLang"));
			}
			if (responseObj.has("cardNameCN")) {
				magnetInfo.setNameCn(responseObj.getString("cardNameCN"));
			}
			if (responseObj.has("cardNameEN")) {
				magnetInfo.setNameEn(responseObj.getString("cardNameEN"));
			}
			if (responseObj.has("cardStatus")) {
				magnetInfo.setStatus(responseObj.getString("cardStatus"));
			}
			if (responseObj.has("assoAppId")) {
				magnetInfo.setAttachedAppId(responseObj
						.getString("assoAppId"));
			}
			if (responseObj.has("androidMatchVersion")) {
				magnetInfo.setMatchVersion(responseObj
						.getString("androidMatchVersion"));
			}
			if (responseObj.has("creationTime")) {
				magnetInfo.setPublishDate(responseObj
						.getString("creationTime"));
			}
			// 图标
			if (responseObj.has("cardIcon")) {
				magnetInfo.setIconUrl(responseObj.getString("cardIcon"));
			}
			if (responseObj.has("isMultiTab")) {
				magnetInfo.setIsMultiTab(responseObj.getString("isMultiTab"));
			}
			// With a tabs array, each per-tab field goes into its own JSON object keyed by the
			// field name plus the tab index, and that object's text becomes the field value. For
			// example, two tabs named A and B give tabNameEN the text
			// {"tabNameEN0":"A","tabNameEN1":"B"}. A tab that lacks a key leaves a gap in the
			// indices, and an empty array stores {} in all eleven fields.
			if (responseObj.has("tabs")) {
				JSONObject jsonTabName_cn = new JSONObject();
				JSONObject jsonTabName_en = new JSONObject();
				JSONObject jsonBindUrl_cn = new JSONObject();
				JSONObject jsonBindUrl_en = new JSONObject();
				JSONObject jsonDetailUrl = new JSONObject();
				JSONObject jsonShowFieldMain = new JSONObject();
				JSONObject jsonShowFieldItems = new JSONObject();
				JSONObject jsonRefreshType = new JSONObject();
				JSONObject jsonShowLines = new JSONObject();
				JSONObject jsonContentShowStyle = new JSONObject();
				JSONObject jsonLinkType = new JSONObject();
				JSONArray tabsArr = responseObj.getJSONArray("tabs");
				for (int i = 0; i < tabsArr.length(); i++) {
					JSONObject tabObject = tabsArr.getJSONObject(i);
					if (tabObject.has("tabNameEN")) {
						jsonTabName_en.put("tabNameEN" + i,
								tabObject.getString("tabNameEN"));
					}
					if (tabObject.has("tabNameCN")) {
						jsonTabName_cn.put("tabNameCN" + i,
								tabObject.getString("tabNameCN"));
					}
					if (tabObject.has("dataUrlEN")) {
						jsonBindUrl_en.put("dataUrlEN" + i,
								tabObject.getString("dataUrlEN"));
					}
					if (tabObject.has("dataUrlCN")) {
						jsonBindUrl_cn.put("dataUrlCN" + i,
								tabObject.getString("dataUrlCN"));
					}
					if (tabObject.has("detailUrl")) {
						jsonDetailUrl.put("detailUrl" + i,
								tabObject.getString("detailUrl"));
					}
					if(tabObject.has("contentShowStyle")){
						jsonContentShowStyle.put("contentShowStyle" + i, tabObject.getString("contentShowStyle"));
					}
					if (tabObject.has("extendShowNum")) {
						jsonShowLines.put("extendShowNum" + i,
								tabObject.getString("extendShowNum"));
					}
					if (tabObject.has("mainTitleShowField")) {
						jsonShowFieldMain.put("mainTitleShowField" + i,
								tabObject.getString("mainTitleShowField"));
					}
					if (tabObject.has("subTitleShowField")) {
						jsonShowFieldItems.put("subTitleShowField" + i,
								tabObject.getString("subTitleShowField"));
					}
					if (tabObject.has("refreshMethod")) {
						jsonRefreshType.put("refreshMethod" + i,
								tabObject.getString("refreshMethod"));
					}
					if (tabObject.has("linkType")) {
						jsonLinkType.put("linkType" + i,
								tabObject.getString("linkType"));
					}
				}
				magnetInfo.setTabNameEn(jsonTabName_en.toString());
				magnetInfo.setTabNameCn(jsonTabName_cn.toString());
				magnetInfo.setDataUrlEn(jsonBindUrl_en.toString());
				magnetInfo.setDataUrlCn(jsonBindUrl_cn.toString());
				magnetInfo.setDetailUrl(jsonDetailUrl.toString());
				magnetInfo.setContentShowStyle(jsonContentShowStyle.toString());
				magnetInfo.setShowLines(jsonShowLines.toString());
				magnetInfo.setShowFieldMain(jsonShowFieldMain.toString());
				magnetInfo.setShowFieldItems(jsonShowFieldItems.toString());
				magnetInfo.setRefreshType(jsonRefreshType.toString());
				magnetInfo.setLinkType(jsonLinkType.toString());
			} else {
				if (responseObj.has("tabNameEN")) {
					magnetInfo.setTabNameEn(responseObj
							.getString("tabNameEN"));
				}
				if (responseObj.has("tabNameCN")) {
					magnetInfo.setTabNameCn(responseObj
							.getString("tabNameCN"));
				}
				if (responseObj.has("dataUrlEN")) {
					magnetInfo.setDataUrlEn(responseObj
							.getString("dataUrlEN"));
				}
				if (responseObj.has("dataUrlCN")) {
					magnetInfo.setDataUrlCn(responseObj
							.getString("dataUrlCN"));
				}
				if (responseObj.has("detailUrl")) {
					magnetInfo.setDetailUrl(responseObj
							.getString("detailUrl"));
				}
				if(responseObj.has("contentShowStyle")){
					magnetInfo.setContentShowStyle(responseObj.getString("contentShowStyle"));
				}
				if (responseObj.has("extendShowNum")) {
					magnetInfo.setShowLines(responseObj
							.getString("extendShowNum"));
				}
				if (responseObj.has("mainTitleShowField")) {
					magnetInfo.setShowFieldMain(responseObj
							.getString("mainTitleShowField"));
				}
				if (responseObj.has("subTitleShowField")) {
					magnetInfo.setShowFieldItems(responseObj
							.getString("subTitleShowField"));
				}
				if (responseObj.has("refreshMethod")) {
					magnetInfo.setRefreshType(responseObj
							.getString("refreshMethod"));
				}
				if (responseObj.has("linkType")) {
					magnetInfo.setLinkType(responseObj
							.getString("linkType"));
				}
			}
			//设置model
			Object model = null;
			// The card type picks the bound model. Type "1" gets one only when a pics array is
			// present, types other than "1", "2" and "3" get none, and setBindModel is skipped
			// when no model was built.
			if (magnetInfo.getType().equals("1")) {
				if(responseObj.has("pics")){
					JSONArray picsArray = responseObj.getJSONArray("pics");
					model = parseTopImageInfo(context, picsArray);
				}
			} else if (magnetInfo.getType().equals("3")) {
				model = parseHotNewsInfo(magnetInfo, context, responseObj);
			}else if (magnetInfo.getType().equals("2")) {
				model = parseTodoInfo(context, responseObj);
			}
			if(null != model){
				magnetInfo.setBindModel(model);
			}

		} catch (Exception e) {
			LogTools.e(e);
			return null;
		}

		return magnetInfo;
	}
	
	
	
	/**
	 * 顶部图片磁贴（type=1）
	 * 
	 * @param context
	 * @param picsJsonArr JSONArray
	 * @return TopImageInfo
	 */
	public static TopImageInfo parseTopImageInfo(Context context, JSONArray picsJsonArr) {
		// An empty pics array gives an info whose item list is empty.
		TopImageInfo topImageInfo = new TopImageInfo();
		// 图片列表
		
		topImageInfo.setImageItems(parseTopImageInfoItemList(context, picsJsonArr));
		
		return topImageInfo;
	}
	
	
	/**
	 * 热点新闻磁贴（type=3）
	 * 
	 * @param magnetInfo MagnetInfo
	 * @param context 
	 * @param responseObj JSONObject
	 * @return HotNewsInfo (或更新处理后）或null
	 */
	public static HotNewsInfo parseHotNewsInfo(MagnetInfo magnetInfo, Context context, JSONObject responseObj) {
		// 热点新闻
		Object cacheModel = MagnetCommonUtils.getMagnetCache(magnetInfo, context);
		// Reuses the cached HotNewsInfo for this card when there is one, so keys absent from this
		// response keep their cached values; otherwise it starts from a new object.
		HotNewsInfo hotNewsInfo = null;
		if(cacheModel instanceof HotNewsInfo){
			hotNewsInfo = (HotNewsInfo) cacheModel;
		}else{
			hotNewsInfo = new HotNewsInfo();
		}
		
		// A non-numeric infoShowNum makes parseInt throw, and the catch then returns null instead
		// of the partly updated object.
		try {
			if (responseObj.has("infoShowNum")) {
				String infoShowNum = responseObj.getString("infoShowNum");
				// Empty or null count text is skipped, which keeps the previous line count.
				if(!StringUtils.isEmptyOrNull(infoShowNum)){
					hotNewsInfo.setLineNums(Integer.parseInt(infoShowNum));// 新闻显示条数
				}
			}
			if (responseObj.has("infoAppNameCN")) {
				hotNewsInfo.setLinkAppNameCN(responseObj
						.getString("infoAppNameCN"));// 中文新闻链接
			}
			if (responseObj.has("infoAppNameEN")) {
				hotNewsInfo.setLinkAppNameEN(responseObj
						.getString("infoAppNameEN"));// 英文新闻链接
			}
			if (responseObj.has("infoLink1")) {
				hotNewsInfo.setLinkId1(responseObj.getString("infoLink1"));// 参阅链接ID1
			}
			if (responseObj.has("infoLink2")) {
				hotNewsInfo.setLinkId2(responseObj.getString("infoLink2"));// 参阅链接ID2
			}
			if (responseObj.has("infoLink3")) {
				hotNewsInfo.setLinkId3(responseObj.getString("infoLink3"));// 参阅链接ID3
			}
			if (responseObj.has("infoLink4")) {
				hotNewsInfo.setLinkId4(responseObj.getString("infoLink4"));// 参阅链接ID4
			}
			
		} catch (Exception e) {
			LogTools.e(e);
			hotNewsInfo = null; 
		}
		return hotNewsInfo;
	}
	
	/**
	 * 待办磁贴（type=2）
	 * 
	 * @param context
	 * @param todoJsonObj JSONObject
	 * @return TodoInfo 或null
	 */
	public static TodoInfo parseTodoInfo(Context context, JSONObject todoJsonObj) {
		// Built fresh on each call; unlike hot news, no cache is read.
		TodoInfo todoInfo = new TodoInfo();
		try {
			if (todoJsonObj.has("todoShowNum")) {
				String todoShowNum = todoJsonObj.getString("todoShowNum");
				// A count of "5" becomes 5, while "five" throws NumberFormatException and the
				// method returns null.
				if(!StringUtils.isEmptyOrNull(todoShowNum)){
					int num = Integer.parseInt(todoShowNum);
					todoInfo.setTodoShowNum(num);
				}
			}
			if (todoJsonObj.has("todoUrl")) {
				todoInfo.setTodoUrl(todoJsonObj.getString("todoUrl"));
			}
		} catch (Exception e) {
			LogTools.e(e);
			todoInfo = null;
		}
		
		return todoInfo;
	}
	
	/**
	 * 解析服务器返回JSON数据
	 * 
	 * @param context
	 * @param responseObj	JSONObject
	 * @return List<MagnetInfo> 或null
	 */
	public static List<MagnetInfo> parseMagnetInfoList(Context context, JSONObject responseObj) {
		List<MagnetInfo> magnetInfoList = new ArrayList<MagnetInfo>();
		
		try {
			// optJSONArray gives null for a missing or non-array cards value, and the method then
			// returns null rather than an empty list, so callers must check for it.
			JSONArray jsonArr = responseObj.optJSONArray("cards");
			if(jsonArr == null){
				return null;
			}

			for(int i = 0; i < jsonArr.length(); i++){
				MagnetInfo magnetInfo = MagnetParser.parseMagnetInfo(context, jsonArr.getJSONObject(i));
				// Cards that fail to parse are dropped, so the result can be shorter than the
				// array.
				if(magnetInfo != null){
					magnetInfoList.add(magnetInfo);
				}
			}
		} catch (Exception e) {
			// An error while reading an entry ends the loop, but the cards parsed before it are
			// still returned.
			LogTools.e(e);
		}
		
		return magnetInfoList;
	}


	
	/**
	 * 解析服务器返回JSON数据
	 * 
	 * @param context
	 * @param topImageJsonArr	JSONArray
	 * @return List<TopImageInfo.ImageItem>
	 */
	public static List<TopImageInfo.ImageItem> parseTopImageInfoItemList(Context context, JSONArray topImageJsonArr) {
		List<TopImageInfo.ImageItem> imgList = new ArrayList<TopImageInfo.ImageItem>();
		try {
			for (int i = 0; i < topImageJsonArr.length(); i++) {
				// Every element adds an item even if it has none of the keys below, so the list
				// size matches the array up to any failure.
				TopImageInfo.ImageItem imageItem = new TopImageInfo.ImageItem();
				JSONObject jsonObject = topImageJsonArr.getJSONObject(i);
				if (jsonObject.has("infoAppId")) {
					imageItem.setAttachAppId(jsonObject.getString("infoAppId"));
				}
				
				if (jsonObject.has("picGroup")) {
					imageItem.setPicGroup(jsonObject.getString("picGroup"));
				}
				
				if (jsonObject.has("applyLang")) {
					imageItem.setSupportLang(jsonObject.getString("applyLang"));
				}
				if (jsonObject.has("linkNameCN")) {
					imageItem.setLinkNameCN(jsonObject.getString("linkNameCN"));
				}
				if (jsonObject.has("linkNameEN")) {
					imageItem.setLinkNameEN(jsonObject.getString("linkNameEN"));

				}
				// 设备类型
				if (jsonObject.has("deviceType")) {
					imageItem.setSupportDeviceType(jsonObject
							.getString("deviceType"));
				}
				// 链接类型
				if (jsonObject.has("linkType")) {
					imageItem.setLinkType(jsonObject.getString("linkType"));
				}
				if (jsonObject.has("linkId")) {
					imageItem.setLinkId(jsonObject.getString("linkId"));
				}

				if(jsonObject.has("cardUrl")){//图片
					imageItem.setImgUrl(jsonObject.getString("cardUrl"));
				}
				imgList.add(imageItem);
			}
		} catch (Exception e) {
			// A non-object element throws here; the items built before it are returned and the
			// rest are lost.
			LogTools.e(e);
		}
		
		return imgList;
	}


}
