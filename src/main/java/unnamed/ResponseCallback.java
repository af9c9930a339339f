/*
 * Base callback with empty hooks for HTTP results. Subclasses override only what they need:
 * onResult for work on the worker thread, onUiResult for the main thread.
 */
package unnamed;

public class ResponseCallback {
  /**
   * 请求响应结果回调函数(注意:该回调函数并不是默认在主线程中被回调)。
   *
   * @param code 服务端响应码，网络异常情况下为-1
   * @param response 服务端响应的数据内容
   */
  public void onResult(int code, String response) {

  }

  /**
   * 在{@link #onResult(int, String)}回调方法之后回调，可在该回调方法中更新UI。
   *
   * @param code 服务端响应码，网络异常情况下为-1
   * @param response 服务端响应的数据内容
   */
  public void onUiResult(int code, String response) {

  }
}
