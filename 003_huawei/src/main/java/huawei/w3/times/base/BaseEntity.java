/*
 * Serializable base for data entities, with a fixed serialVersionUID and no fields.
 */
package huawei.w3.times.base;

import java.io.Serializable;

/**
 * 数据实体基类
 */
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = -2358458004847218449L;
}
