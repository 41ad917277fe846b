package huawei.w3.localapp.apply.model.details;

import android.text.TextUtils;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.LogTools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoTableRowModel extends TodoViewModel {

	private static final long serialVersionUID = 113278140406944353L;

	public TodoTableRowModel todoClone() {
		// The clone is built by a JSON round trip (switch2JsonString, then newInstenceByString)
		// rather than field by field.
		String str = switch2JsonString();
		TodoTableRowModel todoViewModel = newInstenceByString(str);
		// 清除缓存数据
		if (null != todoViewModel.getOperations()) {
			for (int i = 0; i < todoViewModel.getOperations().size(); i++) {
				// Each operation's value is reset to "", and the rows are dropped below, so the
				// clone starts with no data.
				todoViewModel.getOperations().get(i).setValue("");
			}
		}
		todoViewModel.setListModels(null);

		return todoViewModel;
	}

	public static TodoTableRowModel newInstenceByString(String jsonStr) {
		TodoTableRowModel model = JsonUtils.parseJson2Object(jsonStr,
				TodoTableRowModel.class);
		return model;
	}

	@Override
	public TodoViewModel findValueNullModel() {

		// 检测是否隐藏
		if ("1".equals(this.getHidden())) {
			return null;
		}

		for (int i = 0; null != listModels && i < listModels.size(); i++) {
			List<TodoViewModel> list = listModels.get(i);
			for (int j = 0; j < list.size(); j++) {
				TodoViewModel todoViewModel = list.get(j);
				TodoViewModel nullModel = todoViewModel.findValueNullModel();
				if (null != nullModel) {
					return nullModel;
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
					if (!TextUtils.isEmpty(todoViewModel.getName())
							&& !TextUtils.isEmpty(todoViewModel.getValue())) {
						try {
							json.put(todoViewModel.getName(),
									todoViewModel.getValue());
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
