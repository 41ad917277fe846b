package huawei.w3.pubsub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One menu of a public account's bottom bar: its name, order and command, or a list of
 * sub-menus that pop up.
 */
public class BottomMenuBarEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String order;
	private String commond;
	private List<SubMenu> subMenuList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getCommond() {
		return commond;
	}

	public void setCommond(String commond) {
		this.commond = commond;
	}

	public List<SubMenu> getSubMenuList() {
		return subMenuList;
	}

	public void setSubMenuList(List<SubMenu> subMenuList) {
		this.subMenuList = subMenuList;
	}

	/**
	 * One entry of a menu's pop-up list.
	 */
	public class SubMenu implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String commond;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCommond() {
			return commond;
		}

		public void setCommond(String commond) {
			this.commond = commond;
		}
	}
}
