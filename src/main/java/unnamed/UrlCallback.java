package unnamed;

/**
 * Receives the playable address that AppApi.resolveVideoUrl worked out ("" when it failed).
 */
public interface UrlCallback {
    void callBack(String url);
}
