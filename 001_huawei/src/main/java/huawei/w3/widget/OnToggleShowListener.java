/*
 * Callbacks NewsWebView raises for double taps, touch starts and horizontal flings.
 */
package huawei.w3.widget;

public interface OnToggleShowListener {
    
    void toggleShow();
    
    void touchWebview();
    
    void toRight();
    
    void toLeft();
    
}
