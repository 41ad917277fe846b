package huawei.w3.meapstore.Presenter;

/**
 * 更新应用Item的接口
 *
 */
public interface IUpdateItemPresenter {

    /**
     * 更新应用
     */
    public void upgrade();

    /**
     * 取消执行
     */
    public void cancel();

}
