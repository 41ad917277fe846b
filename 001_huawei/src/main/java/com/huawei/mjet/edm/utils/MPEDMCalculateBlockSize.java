/*
 * Works out the next upload block size from the change in measured speed, in 8 KiB steps between 8
 * KiB and 64 KiB, keeping its count of slow blocks per instance.
 */
package com.huawei.mjet.edm.utils;

import com.huawei.mjet.utility.LogTools;

public class MPEDMCalculateBlockSize {

    private final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Counts consecutive calls in which the speed fell by more than 30%; any other outcome resets
     * it to 0.
     */
    private int slowCount = 0;

    private final int minBlockSize = 8 * 1024;//最小分片大小

    private final int maxBlockSize = 64 * 1024;//最大分片大小

    private final int perBlockSize = 8 * 1024;//分片增加步长大小

    /**
     * 定义获取上传块大小方法
     *
     * @param lastBlockSize  the last block size
     * @param lastUploadSpeed the last upload speed
     * @param currUploadSpeed the curr upload speed
     * @return the upload block length
     */
    public long getUploadBlockLength(long lastBlockSize, float lastUploadSpeed
            , float currUploadSpeed) {
        long blockSize = lastBlockSize;
        float param = 0.0f;
        // Example: a speed going from 100 to 115 gives 0.15 and adds 8 KiB; 100 to 60 gives -0.4,
        // which shrinks the block only on the third such drop in a row. A zero speed on either
        // side leaves param at 0 and resets the count.
        if (lastUploadSpeed != 0 && currUploadSpeed != 0) {
            param = (currUploadSpeed - lastUploadSpeed) / lastUploadSpeed;
        }
        if (param > 0.1) {
            //如果比上次的速度大10%，则增加一个步长
            blockSize += perBlockSize;
            slowCount = 0;
        } else if (Math.abs(param) > 0.3) {
            slowCount++;
            LogTools.i(LOG_TAG, "[Method:getUploadBlockLength]  slowCount:" + slowCount);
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
