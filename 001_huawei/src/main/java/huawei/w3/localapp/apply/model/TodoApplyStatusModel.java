package huawei.w3.localapp.apply.model;

import java.io.Serializable;
import java.util.List;

public class TodoApplyStatusModel implements Serializable
{

    private static final long serialVersionUID = -6723216936351130621L;
   
    /**
     * The getter returns this very list, so edits made by callers change the model.
     */
    private List<TodoApplyStatusListModel> result;
    
    private TodoApplyStatusListPageVO pageVO;

    public List<TodoApplyStatusListModel> getResult()
    {
        return result;
    }

    public void setResult(List<TodoApplyStatusListModel> result)
    {
        this.result = result;
    }

    public TodoApplyStatusListPageVO getPageVO() {
    	return pageVO;
    }

    public void setPageVO(TodoApplyStatusListPageVO pageVO) {
    	this.pageVO = pageVO;
    }
}
