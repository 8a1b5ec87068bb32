/*
 * Callback pair notified when an item drag starts and when it ends.
 */
package unnamed;

public interface DragStateListener {

    void onDragStarted();

    void onDragFinished();

}
