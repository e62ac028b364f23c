package mainplugin.sample.dynamicload.ryg.mylibrary.Http;

/**
 * 下载结果回调（在工作线程上调用）
 */
public interface GetHttpResult {
    /** 下载完成，result 为文件路径 */
    void succes(String result);

    /** 下载失败 */
    void fail(String msg);

    /** 下载进度，整数百分比 0-100 */
    void onProgressUpdate(Integer progress);
}
