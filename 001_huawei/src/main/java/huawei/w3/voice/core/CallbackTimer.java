/*
 * Runs a Callback once after a delay, on the background thread of the java.util.Timer that each
 * instance owns.
 */
package huawei.w3.voice.core;

import java.util.Timer;
import java.util.TimerTask;

public class CallbackTimer
{
    private Timer timer;

    public CallbackTimer()
    {
        timer = new Timer();
    }

    /**
     * 在delay时间后调用callback的execute方法
     * @param callback
     * @param delay (ms)
     */
    public void start(final Callback callback, int delay)
    {
        // execute runs on the timer thread, not the caller's thread. Once cancel has been called,
        // this schedule call throws IllegalStateException.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                callback.execute();
            }
        }, delay);
    }

    public void cancel()
    {
        timer.cancel();
    }
}
