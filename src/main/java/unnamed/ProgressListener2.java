package unnamed;

public interface ProgressListener2 {
    /**
     * @param readBytes     当前读取字节数
     * @param totalBytes    总字节数
     * @param done          是否读取完毕
     */
    void onProgress(long readBytes, long totalBytes, boolean done);
}
