/*
 * Support-library fragment whose login-success callback does nothing unless a subclass overrides
 * it.
 */
package huawei.w3.localapp.news;

import android.support.v4.app.Fragment;

public class LoginCallbackFragment extends Fragment {
    public void loginSuccess() {
    }
}
