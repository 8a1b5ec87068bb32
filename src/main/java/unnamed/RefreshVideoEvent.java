package unnamed;

/**
 * EventBus event posted on logout; the video list drops its items and loads again.
 */
public class RefreshVideoEvent {
}
