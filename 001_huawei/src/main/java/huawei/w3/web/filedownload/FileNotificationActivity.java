/*
 * Opened by tapping a finished-download notification. It cancels the notification whose ID arrives
 * in the notifyId extra and closes at once, with no screen of its own.
 */
package huawei.w3.web.filedownload;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

public class FileNotificationActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        NotificationManager m_NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (m_NotificationManager != null)
        {
            // A missing extra defaults to 0.
            int NOTIFICATION_ID = getIntent().getIntExtra("notifyId", 0); // 此ID用于标识通知
            m_NotificationManager.cancel(NOTIFICATION_ID);

        }

        finish();
    }
}
