/*
 * Holds a whole flow form: JSON info blocks, an ordered list of regions, the flow type and draft
 * metadata (id, save time, app id, flag, message). Validation and submission both walk the regions
 * in list order and skip any region whose hidden value is "1". findValueNullModel returns the
 * first missing required model found in any region. getSubmitValue builds one JSON object keyed by
 * region name, holding each region's own submit value.
 */
package huawei.w3.localapp.apply.model.details;

import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoViewType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办数据模块
 * 
 */
public class TodoEFlowModel extends TodoViewModel {

	private static final long serialVersionUID = 4948528091913491049L;

	private JSONObject pubInfo;
	private JSONObject hiddenInfo;
	private JSONObject localInfo;
	/**
	 * Defaults to "applicate". getFlowType restores that default if the field was set to null, so
	 * getTodoType never parses a null flow type.
	 */
	private String flowType = "applicate";
	private List<TodoRegionModel> fields;
	private int flag;
	private String msg;
	private String draftId;
	private String appId;
	
	// 草稿保存时间
	private String saveDratyTime;
	
	public String getSaveDratyTime() {
		return saveDratyTime;
	}

	public void setSaveDratyTime(String saveDratyTime) {
		this.saveDratyTime = saveDratyTime;
	}

	public String getDraftId() {
		return draftId;
	}

	public void setDraftId(String draftId) {
		this.draftId = draftId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<TodoRegionModel> getFields() {
		return fields;
	}

	public void setFields(List<TodoRegionModel> fields) {
		this.fields = fields;
	}

	@Override
	public TodoViewType getTodoType() {
		return TodoViewType.parseTodoViewType(getFlowType(), true, true, true);
	}

	public String getFlowType() {
		if (flowType == null) {
			flowType = "applicate";
		}
		return flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	public JSONObject getPubInfo() {
		return pubInfo;
	}

	public void setPubInfo(JSONObject pubInfo) {
		this.pubInfo = pubInfo;
	}

	public JSONObject getHiddenInfo() {
		return hiddenInfo;
	}

	public void setHiddenInfo(JSONObject hiddenInfo) {
		this.hiddenInfo = hiddenInfo;
	}

	public JSONObject getLocalInfo() {
		return localInfo;
	}

	public void setLocalInfo(JSONObject localInfo) {
		this.localInfo = localInfo;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public TodoViewModel findValueNullModel() {

		if (null != fields) {
			for (int i = 0; i < fields.size(); i++) {
				TodoRegionModel regionModel = fields.get(i);
				// 判断区域是否隐藏
                if ("1".equals(regionModel.getHidden())) {
                    // Hidden regions are skipped, so their required fields never block submission.
                    continue;
                }
				
				if(regionModel.findValueNullModel() != null) {
					return regionModel.findValueNullModel();
				}
			}
		}

		return null;
	}

	@Override
	public Object getSubmitValue() throws JSONException {

		// Stays null when fields is null or empty, so callers get null rather than an empty object
		// and must check for it.
		JSONObject json = null;

		if (null != fields && fields.size() > 0) {

			json = new JSONObject();

			for (int i = 0; i < fields.size(); i++) {

				TodoRegionModel regionModel = fields.get(i);

				// 判断区域是否隐藏
				if ("1".equals(regionModel.getHidden())) {
					continue;
				}

				// A region without a name has no key to be stored under, so it is left out.
				if (TextUtils.isEmpty(regionModel.getName())) {
					continue;
				}

				// Button regions hold actions rather than data, so they are not submitted.
				if (regionModel.getTodoType() == TodoViewType.TYPE_REGION_BUTTONS) {
					continue;
				}

				// JSONException from put or from a region's getSubmitValue is not caught here; it
				// propagates to the caller. If two regions share a name, the later one overwrites
				// the earlier key.
				json.put(regionModel.getName(), regionModel.getSubmitValue());

			}

		} else {
			LogTools.e("Todo_log",
					"[TodoEFlowModel] getSubmitValue fields is null!");
		}

		return json;
	}

}
