/*
 * Computes the next upload block size from the change in speed, the same way as
 * MPEDMCalculateBlockSize, but as a static method; MPEDMUploadStrategy calls it after each block.
 */
package com.huawei.mjet.edm.utils;

import com.huawei.mjet.utility.LogTools;

public class MPEdmCalculateTools {

    private static final String LOG_TAG = MPEdmCalculateTools.class.getSimpleName();

    /**
     * Static, so the slow count is shared by every caller in the process rather than kept per
     * file.
     */
    private static int slowCount = 0;

    private static final int minBlockSize = 8 * 1024;//最小分片大小

    private static final int maxBlockSize = 64 * 1024;//最大分片大小

    private static final int perBlockSize = 8 * 1024;//分片增加步长大小

    /**
     * 定义获取上传块大小方法
     *
     * @param lastBlockSize  the last block size
     * @param lastUploadSpeed the last upload speed
     * @param currUploadSpeed the curr upload speed
     * @return the upload block length
     */
    public static long getUploadBlockLength(long lastBlockSize, float lastUploadSpeed
            , float currUploadSpeed) {
        long blockSize = lastBlockSize;
        float param = 0.0f;
        if (lastUploadSpeed != 0 && currUploadSpeed != 0) {
            param = (currUploadSpeed - lastUploadSpeed) / lastUploadSpeed;
        }
        // The test for param above 0.1 runs first, so the absolute-value test only catches drops
        // below -0.3; a change between -0.3 and 0.1 resets the count.
        if (param > 0.1) {
            //如果比上次的速度大10%，则增加一个步长
            blockSize += perBlockSize;
            slowCount = 0;
        } else if (Math.abs(param) > 0.3) {
            slowCount++;
            LogTools.p(LOG_TAG, "[Method:getUploadBlockLength]  slowCount:" + slowCount);
            // From the third drop in a row, each further drop removes another 8 KiB, e.g. 64 KiB
            // to 56 KiB to 48 KiB, down to the 8 KiB floor.
            if (slowCount > 2) {
                //如果连续多次比上次的速度小30%，则减少一个步长
                blockSize -= perBlockSize;
            }
        } else {
            slowCount = 0;
        }
        if (blockSize < minBlockSize) {
            blockSize = minBlockSize;
        } else if (blockSize > maxBlockSize) {
            blockSize = maxBlockSize;
        }
        return blockSize;
    }
}
