/*
 * Callback receiving a progress value as a double.
 */
package unnamed;

public interface ProgressListener {

    void onProgress(double progress);

}
