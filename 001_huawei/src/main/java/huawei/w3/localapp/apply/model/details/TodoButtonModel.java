package huawei.w3.localapp.apply.model.details;

import java.io.Serializable;

/**
 * button Model类
 * 
 * 
 */
public class TodoButtonModel implements Serializable {
	/**
	 * Changing this UID makes previously serialized buttons fail to deserialize. The fields below
	 * are stored as given, with no checking or defaults.
	 */
	private static final long serialVersionUID = 7298230340176520682L;
    
	/**
     * 标题
     */
    private String label;
	
	/**
	 * 操作方式
	 */
	private String perform;
	
	/**
	 * 备注说明
	 */
	private String remark;

	/**
	 * 获取-标题
	 * 
	 * @return 返回-标题
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 设置-标题
	 * 
	 * @param label
	 *            标题
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 获取-操作方式
	 * 
	 * @return 返回-操作方式
	 */
	public String getPerform() {
		return perform;
	}

	/**
	 * 设置-操作方式
	 * 
	 * @param perform
	 *            操作方式
	 */
	public void setPerform(String perform) {
		this.perform = perform;
	}

	/**
	 * 获取-备注说明
	 * 
	 * @return 返回-备注说明
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置-备注说明
	 * 
	 * @param remark
	 *            备注说明
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}


}
