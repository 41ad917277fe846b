/*
 * Serializable abstract base type with a fixed serialVersionUID and no members.
 */
package huawei.w3.localapp.times.base;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable{
	private static final long serialVersionUID = -2358458004847218449L;

}
