/*
 * Four app kinds as plain enum constants, with no fields.
 */
package huawei.w3.localapp.collections;

public enum AppType {
    IM, NEWS, PUBLISH, INFORMATION,
}
