/*
 * Presenter contract whose single action deletes a channel awaiting user deletion.
 */
package huawei.w3.container.office.rolechannel.ipresenter;

public interface IWaitUserDeletePresenter
{
    void delete();
}
