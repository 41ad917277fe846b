/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package huawei.w3.chat.ui;

public class CloudDiskActivity {
}
