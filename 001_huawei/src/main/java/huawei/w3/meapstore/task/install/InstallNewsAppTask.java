/*
 * Inherits InstallLocalTask unchanged: installs are recorded without any download.
 */
package huawei.w3.meapstore.task.install;

public class InstallNewsAppTask extends InstallLocalTask
{

}
