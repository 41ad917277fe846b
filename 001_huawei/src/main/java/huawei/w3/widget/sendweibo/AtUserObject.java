/*
 * Holds one person from the mention list: Chinese and English names and departments, userId and
 * w3Id, plus the section header label and the key the list is sorted by.
 */
package huawei.w3.widget.sendweibo;

/**
 * @描述 @人员实体类
 * 
 */
public class AtUserObject {

	/**
	 * index is the header text shown in the list and sortindex orders the rows; the two differ for
	 * the "*" section, whose sortindex is empty.
	 */
	private String index, nameCn, nameEn, userId, w3Id, department,
			departmentEn,sortindex;

	public String getIndex() {
		return index;
	}

	public String getSortindex() {
		return sortindex;
	}

	public void setSortindex(String sortindex) {
		this.sortindex = sortindex;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getW3Id() {
		return w3Id;
	}

	public void setW3Id(String w3Id) {
		this.w3Id = w3Id;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartmentEn() {
		return departmentEn;
	}

	public void setDepartmentEn(String departmentEn) {
		this.departmentEn = departmentEn;
	}
}
