/*
 * Business-error hook for HTTP responses that performs no check.
 */
package huawei.w3.localapp.todo.detail.common;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.IHttpCustomBusinessHandler;

import org.json.JSONObject;

public class TodoBusinessHandler implements IHttpCustomBusinessHandler {

    /**
     * The body is empty, so every JSON result is accepted without throwing either declared
     * exception.
     */
    @Override
    public void checkCustomBussinessException(JSONObject jsonResult) throws MPHttpException, MPBusinessException {
    }

}
