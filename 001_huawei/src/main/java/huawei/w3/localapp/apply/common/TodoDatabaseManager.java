/*
 * Declares an empty class with only a no-argument constructor and no fields.
 */
package huawei.w3.localapp.apply.common;

public class TodoDatabaseManager {

    public TodoDatabaseManager() {

    }
}
