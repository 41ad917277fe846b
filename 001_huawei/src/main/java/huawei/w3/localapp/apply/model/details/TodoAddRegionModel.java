package huawei.w3.localapp.apply.model.details;

import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoAddRegionModel extends TodoRegionModel {
	
	private static final long serialVersionUID = -9217581950536859500L;
	
	
	@Override
	public TodoViewModel findValueNullModel() {
        // 检测是否隐藏
        if ("1".equals(this.getHidden())) {
            return null;
        }

		// 必填且尚未添加任何数据时，返回自身
		if (!TextUtils.isEmpty(this.name) && "1".equals(this.getValidate())
				&& (listModels == null || listModels.size() == 0)) {
			return this;
		}

		// Rows and then fields are walked in list order, so the earliest field reporting a missing
		// value is the one returned.
		for (int i = 0; listModels != null && i < listModels.size(); i++) {
			List<TodoViewModel> list = listModels.get(i);
			for (int j = 0; j < list.size(); j++) {
				TodoViewModel todoViewModel = list.get(j);
				if (todoViewModel.findValueNullModel() != null) {
					return todoViewModel.findValueNullModel();
				}
			}
		}

		return null;
	}

	@Override
	public Object getSubmitValue() {

		JSONArray jsonArray = new JSONArray();

		if (null != listModels) {
			for (int i = 0; i < listModels.size(); i++) {
				JSONObject json = new JSONObject();
				List<TodoViewModel> list = listModels.get(i);
				for (int j = 0; j < list.size(); j++) {
					TodoViewModel todoViewModel = list.get(j);
					// Fields with an empty name or value are skipped, but their row still adds an
					// object: rows [{a:"1"},{b:""}] give [{"a":...},{}], so the array length
					// always equals the row count.
					if (!TextUtils.isEmpty(todoViewModel.getName())
							&& !TextUtils.isEmpty(todoViewModel.getValue())) {
						try {
							json.put(todoViewModel.getName(),
									todoViewModel.getSubmitValue());
						} catch (JSONException e) {
							LogTools.e("Todo_log",
									"[TodoTableRowModel] getSubmitValue JSONException",
									e);
						}
					}
				}
				jsonArray.put(json);
			}
		}

		return jsonArray;
	}

}
