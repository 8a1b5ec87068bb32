/*
 * Callback receiving bytes done, total, and whether the transfer is finished.
 */
package unnamed;

public interface ProgressUpdateListener {
    void onUpdate(long progress, long total, boolean done);
}
