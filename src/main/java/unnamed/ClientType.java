/*
 * Three kinds of HTTP client: common requests, downloads and uploads.
 */
package unnamed;

public enum ClientType {
    /**
     * 普通的网络请求
     */
    COMMON,
    /**
     * 特殊的http下载网络请求
     */
    DOWNLOAD,
    /**
     * 特殊的http上传网络请求
     */
    UPLOAD
}
