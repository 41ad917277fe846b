/*
 * Binder that passes its task service to MPRemoteBinder and adds no behavior.
 */
package huawei.w3.core.service;

import com.huawei.mjet.service.MPRemoteBinder;
import com.huawei.mjet.service.MPTaskService;

public class W3RemoteBinder extends MPRemoteBinder {

    public W3RemoteBinder(MPTaskService taskService) {
        super(taskService);
    }

}
