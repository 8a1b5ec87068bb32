package unnamed;

/**
 * 网络进度监听
 */

public interface UploadProgressListener {
    /**
     * 刷新上传数据
     *
     * @param uploadBytes      已上传字节数
     * @param totalTotalBytes 总字节数
     */
    void onProgress(long uploadBytes, long totalTotalBytes, Object tag);
}
