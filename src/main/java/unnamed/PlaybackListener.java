/*
 * Callback pair notified when playback starts and when it stops.
 */
package unnamed;

public interface PlaybackListener {

    void onStart();

    void onStop();

}
