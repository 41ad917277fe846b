/*
 * Instance form of the block-size feedback rule. It grows the block by 8 KB after a speed rise of
 * more than 10 %, and shrinks it by 8 KB only after more than two consecutive drops of over 30 %.
 * The result is clamped to between 8 KB and 64 KB, and slowCount lives on each instance.
 */
package com.huawei.w3.mobile.core.edm.utils;

import com.huawei.w3.mobile.core.utility.LogTools;

public class MPEDMCalculateBlockSize {

	private final String LOG_TAG = this.getClass().getSimpleName();
	private final int minBlockSize = 8 * 1024;// 上传时最小数据包长度
	private final int maxBlockSize = 64 * 1024;// 上传时最大数据包长度
	private final int perBlockSize = 8 * 1024;// 调整包的步长

	private int slowCount = 0;// 记录连续前后两次上传速度波动的次数

	/**
	 * getUploadBlockLength: 计算反馈模块动态调整上传数据包大小
	 * 
	 * @param long blockSize //本次上传数据包长度
	 *        float lastSpeed //上次上传速度 float currSpeed //本次上传速度
	 * @return long
	 */
	public long getUploadBlockLength(long blockSize, float lastSpeed,
			float currSpeed) {
		long ret_size = blockSize;// 本次上传数据包的数据大小
		float speeDif = 0f; // 前后两次上传速度的相对变化
		if (lastSpeed != 0f && currSpeed != 0f) {
			speeDif = (currSpeed - lastSpeed) / lastSpeed;
		}
		if (speeDif > 0.1) { // 前后两次波动大于0.1
			ret_size += perBlockSize;
			slowCount = 0;
		} else if (Math.abs(speeDif) > 0.3) {
			// Only a speeDif below -0.3 reaches this branch, because rises above 0.1 were handled
			// first. A smaller drop falls through to the else and resets the count.
			slowCount++;
			LogTools.i(LOG_TAG, "[Method:getUploadBlockLength]  slowCount:"
					+ slowCount);
			// Example: speed pairs 100→60, 60→35 and 35→20 give drops of about 40 %, 42 % and 43
			// %. The third drop makes slowCount 3 and cuts 64 KB to 56 KB.
			if (slowCount > 2) { // 超过阀值
				ret_size -= perBlockSize;
			}
		} else {
			slowCount = 0;
		}
		if (ret_size < minBlockSize) {
			ret_size = minBlockSize;
		} else if (ret_size > maxBlockSize) {
			ret_size = maxBlockSize;
		}
		return ret_size;
	}
}
