/*
 * Receives each view as renderView finishes it, and JavaScript content to run.
 */
package huawei.w3.web.view;

public interface KJParserDelegate {
	public void callJS(String jsContent);
	public void viewObjectRendered(KJPView view);
}
