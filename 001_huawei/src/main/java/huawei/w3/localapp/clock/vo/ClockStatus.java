/*
 * Four clock-in states, from ready and locating to eligible and clocking.
 */
package huawei.w3.localapp.clock.vo;

public enum ClockStatus {

	/**
	 * 可打卡
	 */
	CAN_BEGIN, /**
	 * 定位中
	 */
	GETING_LOCATION, /**
													 * 准备打卡(符合打卡条件)
													 */
	TO_CLOCK, /**
			 * 正在打卡
			 */
	CLOCKING;

}
