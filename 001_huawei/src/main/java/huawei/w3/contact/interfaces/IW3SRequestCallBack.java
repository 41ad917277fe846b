package huawei.w3.contact.interfaces;

/**
 * <ul>
 * <li>
 *    interface about the request web callback
 * </li>
 * </ul>
 */
public interface IW3SRequestCallBack  {
    
    /**
     * <p>success callback, deal the object that the web data parsed</p>
     * @param object data that the request parsed
     */
   void onSuccess(Object object);
   
   /**
    * <p>exception callback, deal the exception object</p>
    * @param exception data that the request throw an exception
    */
   void onFailed(Object exception);

}
