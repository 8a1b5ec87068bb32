/*
 * ItemTouchHelper callback that lets list and grid items be reordered by long-press drag. Each
 * completed move is forwarded to an ItemMoveCallback. Holders implementing DragStateListener are
 * told when selection starts and when the view is cleared. A swiped item fades as it travels, and
 * its alpha is reset when the interaction ends.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Alpha restored in clearView so recycled views never keep a partial fade.
     */
    public static final float FULL_ALPHA = 1f;

    private final ItemMoveCallback callback;

    public ItemTouchCallback(ItemMoveCallback callback) {
        this.callback = callback;
    }

    // long-press drag enabled
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    // item view swipe enabled
    @Override
    public boolean isItemViewSwipeEnabled() {
        // Even with swipe flags set for linear layouts, a swipe can then start only through
        // ItemTouchHelper.startSwipe, not from a user fling.
        return false;
    }

    // movement flags
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        final int swipeFlags;
        // A grid allows dragging in four directions with no swipe; any other layout manager allows
        // vertical drag and horizontal swipe.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) { // 网格布局 允许上下左右移动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    // only items of the same view type can be dropped over each other
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Returning false blocks the drop, so an item can only swap places with one of the same
        // view type, e.g. a header never trades places with a row.
        return current.getItemViewType() == target.getItemViewType();
    }

    // item moved
    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Called after onMove returns true; the callback receives adapter positions and must
        // reorder its data to match.
        callback.onItemMove(fromPos, toPos);
    }

    // item swiped
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    // child draw: fades the item out while it is swiped
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Worked example: with a 400 px wide item and dX = -100, alpha is 1 - 100/400 = 0.75;
            // at a full-width swipe it reaches 0.
            float alpha = FULL_ALPHA - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    // selection changed
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, drag or swipe, notifies the holder that a drag started.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateListener) {
                ((DragStateListener) viewHolder).onDragStarted();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    // clear view
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reset after the base cleanup, since onChildDraw may have lowered alpha during a swipe.
        viewHolder.itemView.setAlpha(FULL_ALPHA);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragFinished();
        }
    }
}
