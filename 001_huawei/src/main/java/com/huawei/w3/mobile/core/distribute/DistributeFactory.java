/*
 * Chooses a dispatch handler from the numeric target code of a DistributeInfo, falling back to the
 * general handler for anything unknown.
 */
package com.huawei.w3.mobile.core.distribute;

import com.huawei.w3.mobile.core.distribute.type.AppDistribute;
import com.huawei.w3.mobile.core.distribute.type.LoginDistribute;
import com.huawei.w3.mobile.core.distribute.type.UsualDistribute;

/**
 * 分发跳转工厂
 *
 */
public class DistributeFactory
{

    public AbsDistribute create(DistributeInfo distributeInfo)
    {
        AbsDistribute iDistribute;
        int target = getTarget(distributeInfo);
        // 102 gives LoginDistribute, 103 AppDistribute; 101 and every other value, such as 0 or
        // 104, give UsualDistribute.
        switch (target)
        {
        case 101:
            iDistribute = new UsualDistribute();
            break;
        case 102:
            iDistribute = new LoginDistribute();
            break;
        case 103:
            iDistribute = new AppDistribute();
            break;
        default:
            iDistribute = new UsualDistribute();
            break;
        }
        return iDistribute;
    }

    private int getTarget(DistributeInfo distributeInfo)
    {
        // A null info or a negative target, e.g. -1, becomes 101.
        if (distributeInfo != null && distributeInfo.getTarget() >= 0)
        {
            return distributeInfo.getTarget();
        }
        return 101;
    }

}
