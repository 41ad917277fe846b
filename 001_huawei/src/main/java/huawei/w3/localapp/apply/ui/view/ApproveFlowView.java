package huawei.w3.localapp.apply.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.item.ItemView;

public class ApproveFlowView extends TodoView {

    private ItemView mCurrentItemView;

    public ApproveFlowView(Context context, TodoViewModel model, TodoView paretView) {
        super(context,model,paretView);
    }

    public ApproveFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ApproveFlowView(Context context, AttributeSet attrs, TodoViewModel model) {
		super(context, attrs, model);
	}
    
    /**
     * Only the model-taking constructor with a parent calls this. The AttributeSet constructors
     * leave the view without content.
     */
    @Override
    public void dataInit() {
        loadContentView();
    }

    private void loadContentView() {
    }
    
    public TodoView getCurrentTodoView() {
        return mCurrentItemView;
    }

	@Override
	public void dataUpdate() {
		
	}
}
