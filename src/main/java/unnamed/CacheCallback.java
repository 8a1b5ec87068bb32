package unnamed;

/**
 * Receives cached content as a plain string.
 */
public interface CacheCallback {
    /**
     * @param cacheContent 缓存内容
     */
    void callBack(String cacheContent);
}
