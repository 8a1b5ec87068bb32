/*
 * Mutable holder for the state of one upload or download: bytes done, total bytes, a
 * caller-defined tag, a finished flag and a result of type T. Fields change only through their
 * setters, and nothing here ties them to one another.
 */
package unnamed;

/**
 * 上传下载状态
 */

public class TransferState<T> {
    private long bytesDone;
    private long totalBytes;
    private Object tag;
    private boolean finished;
    private T data;

    /**
     * Leaves the tag as it was; setProgressWithTag replaces the tag as well.
     */
    public void setProgress(long bytesDone, long totalBytes) {
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
    }

    public void setProgressWithTag(long bytesDone, long totalBytes, Object tag) {
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
        this.tag = tag;
    }

    public long getBytesDone() {
        return bytesDone;
    }

    public void setBytesDone(long bytesDone) {
        this.bytesDone = bytesDone;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Not derived from the byte counts: it stays false until setFinished(true) is called, even
     * when bytesDone equals totalBytes.
     */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
