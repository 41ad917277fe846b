/*
 * Declares an empty public class with no members.
 */
package huawei.w3.hr.utils;

public class DisplayImageOption {
}
