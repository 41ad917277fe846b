/*
 * Static form of the same feedback rule, called by MPEDMUploadStrategy after each range. Because
 * slowCount is static, the run of slow blocks is shared by every caller in the process and carries
 * over from one upload to the next.
 */
package com.huawei.w3.mobile.core.edm.utils;

import com.huawei.w3.mobile.core.utility.LogTools;

public class MPEdmCalculateTools {

	private static final int minBlockSize = 8 * 1024;// 上传时最小数据包长度 8K
	private static final int maxBlockSize = 64 * 1024;// 上传时最大数据包长度 64K
	private static final int perBlockSize = 8 * 1024;// 调整包的步长 8K

	private final static String LOG_TAG = MPEdmCalculateTools.class
			.getSimpleName();
	private static int slowCount = 0;// 记录连续前后两次上传速度波动的次数

	/**
	 * getUploadBlockLength:
	 * 计算反馈模块动态调整上传数据包大小
	 * 
	 * @param long blockSize 本次上传数据包长度 则根据两次上传速度的比较结果来增加或减少下次上传的数据块大小
	 *        float lastSpeed 上次上传速度 float currSpeed 本次上传速度
	 * @return long
	 */
	public static long getUploadBlockLength(long blockSize, float lastSpeed,
            float currSpeed) {
        long retSize = blockSize;// 本次上传数据包的数据大小
        float speeDif = 0f; // 前后两次上传速度的相对变化
        // If either speed is zero, as on the strategy's first block where lastSpeed is 0, the
        // change stays at zero. That resets slowCount and leaves the size unchanged apart from
        // clamping.
        if (lastSpeed != 0f && currSpeed != 0f) {
            speeDif = (currSpeed - lastSpeed) / lastSpeed;
        }
        // Example: a last speed of 10 and a current speed of 12 give 0.2, so a 32 KB block becomes
        // 40 KB.
        if (speeDif > 0.1) { // 前后两次上传速率波动大于0.1，说明本次上传比上次上传速率更高
            retSize += perBlockSize;
            slowCount = 0;
        } else if (Math.abs(speeDif) > 0.3) {
            // 本次上传速率比上次下降超过0.3，说明当前网络变差
            slowCount++;
            LogTools.p(LOG_TAG, "[Method:getUploadBlockLength]  slowCount:"
                    + slowCount);
            if (slowCount > 2) { // 超过阀值
                retSize -= perBlockSize;
            }
        } else {
            slowCount = 0;
        }
        // Clamping also pulls the strategy's 128 KB starting block down to 64 KB on the first
        // call.
        if (retSize < minBlockSize) {
            retSize = minBlockSize;
        } else if (retSize > maxBlockSize) {
            retSize = maxBlockSize;
        }
        return retSize;
    }
}
