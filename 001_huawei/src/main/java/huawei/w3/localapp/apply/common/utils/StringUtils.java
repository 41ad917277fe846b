package huawei.w3.localapp.apply.common.utils;

/**
 * The application forms' text helpers under the name the files of this package import.
 */
public class StringUtils extends huawei.w3.localapp.apply.common.StringUtils {
}
