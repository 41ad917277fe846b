package huawei.w3.meapstore.Presenter;

/**
 * UpdateFragment 接口
 *
 */
public interface IUpdateFragmentPresenter {

    /**
     * 执行onResume操作
     */
    public void onResume();

    /**
     * 执行在用户可见时的操作接口
     */
    public void onUserVisible();


    /**
     * 消毁时操作的接口
     */
    public void onDestroy();

}
