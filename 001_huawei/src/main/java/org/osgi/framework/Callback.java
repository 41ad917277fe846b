package org.osgi.framework;

/**
 * T is the success result type; failures arrive as ServiceException instead.
 */
public interface Callback<T> {
  /**
   * Override this method to handle a successful service result.
   *
   * @param result   The result of the service.
   */
  public void callServiceSuccess(T result);

  /**
   * Override this method to handle a failed service.
   *
   * @param e   The exception from the failed service.
   */
  void callServiceFail(ServiceException e);
}
