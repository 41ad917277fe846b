package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.TransmitActivity;
import huawei.w3.localapp.todo.detail.region.TodoRegion;

import org.json.JSONObject;

public class TodoAddEmployeeView extends TodoEnterableView {
	public TodoAddEmployeeView(Context context, View parent, JSONObject jsonObj)
			throws Exception {
		super(context);
		dataInit(context, parent, jsonObj);
		setShowKeyText(context, jsonObj);
		setShowValueText(context, jsonObj);
		// The image button is added only under a region or a transfer view, and the separator line
		// only directly under a region.
		if (parent instanceof TodoRegion || parent instanceof TodoTransferView) {
			setImageBtn(context, jsonObj);
			if (!(parent instanceof TodoTransferView)) {
				setSeparateLine(context, jsonObj);
			}
		}
		this.setOnClickListener(this);
		med_value.setText(currentEditValueShow);
		if (currentEditValueShow == null || "".equals(currentEditValueShow)) {
			med_value.setHint(context.getResources().getString(
					CR.getStringsId(context, "todo_hint_to_add")));
		}
		// A "hidden" value of exactly "1" removes the row from layout; any other value or null
		// leaves it visible.
		if ("1".equals(hidden)) {
			this.setVisibility(View.GONE);
		}
	}

	private int group;
	private int child;

	public void setShowKeyText(Context context, JSONObject jsonObj)
			throws Exception {
		super.setShowKeyText(context, jsonObj);
	}

	public void setShowValueText(Context context, JSONObject jsonObj)
			throws Exception {
		super.setShowValueText(context, jsonObj);
	}

	public void setImageBtn(Context context, JSONObject jsonObj) {
		super.setImageBtn(context, jsonObj);
	}

	public void setSeparateLine(Context context, JSONObject jsonObj)
			throws Exception {
		super.setSeparateLine(context, jsonObj);
	}

	@Override
	public void onClick(View v) {
		super.onClick(this);
		// A row inside a transfer view opens the picker even when childCanOnClick is false.
		if(childCanOnClick || parent instanceof TodoTransferView) {
			showAddId(currentEditKeyShow);
		}
	}

	public void showAddId(String title) {
		Intent intent = new Intent(context, TransmitActivity.class);
		intent.putExtra("viewName", currentEditName);
		int requestCode = 0;
		// Type "ids" sends the value under the plural key with isFromIdItem false; every other
		// type uses the singular key with true.
		if ("ids".equals(type)) {
			intent.putExtra("linknames", currentEditValueShow);
			intent.putExtra("isFromIdItem", false);
		} else {
			intent.putExtra("linkname", currentEditValueShow);
			intent.putExtra("isFromIdItem", true);
		}
		// With any other parent, requestCode stays 0 and group and child keep their earlier
		// values, which start at 0.
		if (parent instanceof TodoRegion) {
			child = parentRegion.listTodoViews.indexOf(this);
			group = parentRegion.parentFlow.listRegion.indexOf(parentRegion);
			requestCode = 2;
		} else if (parent instanceof TodoTransferView) {
			// This uses the transfer view's index, not this row's, so the result is matched to the
			// enclosing transfer row.
			child = parentRegion.listTodoViews.indexOf(parent);
			group = ((TodoView) parent).parentRegion.parentFlow.listRegion
					.indexOf(parentRegion);
			requestCode = 1;
		}
		intent.putExtra("child", child);
		intent.putExtra("group", group);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
