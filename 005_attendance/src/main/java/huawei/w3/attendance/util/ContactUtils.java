/*
 * Derives the employee number from the logged-in user name and builds the user's avatar URL from
 * that number.
 */
package huawei.w3.attendance.util;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.attendance.common.Constants;

public class ContactUtils {

    /**
     * 根据用户名获取工号
     */
    public static String getEmployeeNumberByUserName(String user_name) {

        String employeeNumber = "";

        if (user_name == null || user_name.trim().equals("")) {
            LogTools.d("Attendance_Log", "传入的用户名有误.");
            return employeeNumber;
        }

        // The first character of the trimmed name is dropped. An all-digit remainder is
        // left-padded with zeros to eight digits, so x1234 becomes 00001234; any other remainder
        // is upper-cased.
        employeeNumber = user_name.trim().substring(1);

        if (employeeNumber.matches("[0-9]+")) {

            if (employeeNumber.length() < 8) {// 工号不足8位，前自动补0

                int loopsize = 8 - employeeNumber.length();

                StringBuilder employeeNumBuilder = new StringBuilder(employeeNumber);

                for (int i = 0; i < loopsize; i++) {
                    employeeNumBuilder.insert(0, "0");
                }

                employeeNumber = employeeNumBuilder.toString();
            }
        } else {

            employeeNumber = employeeNumber.toUpperCase();

        }
        return employeeNumber;
    }

    /**
     * 获取用户头像
     */
    public static String getUserIconUrl(){

        String employeeId = ContactUtils.getEmployeeNumberByUserName(Commons.getUserName());

        if (!TextUtils.isEmpty(employeeId)) {
            // The URL is the proxy address followed by the icon path template filled with the
            // employee number. An empty number yields an empty string.
            return MPUtils.getProxy() + String.format(Constants.AsyncTaskConstants.YPAGE_ICON_URL_45, employeeId);
        }else{
            return "";
        }
    }

}
