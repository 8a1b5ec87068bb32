/*
 * Callbacks for moving an item between positions and dismissing one.
 */
package unnamed;

public interface ItemMoveCallback {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismissed(int position);
}
