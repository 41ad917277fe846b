/*
 * Started service that forwards each start intent to SkipDistributer on the service's main thread;
 * binding returns a W3RemoteBinder instead.
 */
package huawei.w3.core.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.huawei.mjet.service.MPTaskService;

public class W3ClientService extends MPTaskService
{
    /**
     * Created without a Looper, so messages run on the thread that constructs the service; a null
     * intent is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Intent intent = (Intent)msg.obj;
            if (null != intent)
            {
                handSkipAction(intent);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Message.obtain(mHandler, 0, intent).sendToTarget();
        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new W3RemoteBinder(this);
    }
    
    private boolean handSkipAction(Intent intent)
    {
        return SkipDistributer.distributeSkipAction(this, intent);
    }
}
