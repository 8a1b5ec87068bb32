/*
 * Picks one StateDrawable from an ordered list by matching the current state array, then starts it
 * and cancels whichever one was running. addEntry registers each drawable with a shared listener,
 * which forgets the active drawable once that drawable reports its removal. selectForState does
 * the matching and switching, and stop ends the running drawable.
 */
package unnamed;

import android.util.StateSet;

import java.util.ArrayList;

final class DrawableStateSelector {
    private final ArrayList<StateEntry> entries = new ArrayList<StateEntry>();
    private StateEntry currentEntry = null;
    StateDrawable activeDrawable = null;

    /**
     * Clears activeDrawable only when the removed drawable is the running one, so releaseCurrent
     * and stop then skip it.
     */
    private final StateDrawable.StateDrawableListener drawableListener = new StateDrawable.StateDrawableCallback() {
        @Override
        public void onDrawableRemoved(StateDrawable drawable) {
            if (activeDrawable == drawable) {
                activeDrawable = null;
            }
        }
    };

    public void addEntry(int[] states, StateDrawable entry) {
        final StateEntry stateEntry = new StateEntry(states, entry);
        entry.addListener(drawableListener);
        entries.add(stateEntry);
    }

    void selectForState(int[] states) {
        StateEntry selectedEntry = null;

        int idx = 0;
        // Scans in insertion order and keeps the first match. An entry whose states array is empty
        // matches any state, so such an entry belongs last. When nothing matches, selectedEntry is
        // left null.
        for (int n = entries.size(); idx < n; idx++) {
            selectedEntry = entries.get(idx);
            if (StateSet.stateSetMatches(selectedEntry.states, states)) {
                break;
            }
            selectedEntry = null;
        }

        // Nothing happens while the same entry still matches, so a running drawable is not
        // restarted.
        if (selectedEntry != currentEntry) {
            // Release the previous entry before switching to the new one.
            if (currentEntry != null) {
                releaseCurrent();
            }
            currentEntry = selectedEntry;
            if (selectedEntry == null) {
                return;
            }
            applyEntry(selectedEntry);
        }
    }


    private void applyEntry(StateEntry selectedEntry) {
        activeDrawable = selectedEntry.drawable;
        activeDrawable.start();
    }


    private void releaseCurrent() {
        final StateDrawable d = activeDrawable;
        if (d != null) {
            d.cancel();
            activeDrawable = null;
        }
    }


    /**
     * Ends the drawable rather than cancelling it, and leaves currentEntry set, so a later
     * selectForState for the same state does not start it again.
     */
    public void stop() {
        final StateDrawable d = activeDrawable;
        if (d != null) {
            d.end();
            activeDrawable = null;
        }
    }

    static class StateEntry {
        final int[] states;
        final StateDrawable drawable;

        StateEntry(int[] states, StateDrawable drawable) {
            this.states = states;
            this.drawable = drawable;
        }
    }
}
