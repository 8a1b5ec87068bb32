package unnamed;

/**
 * EventBus event of the video tab; it carries no data.
 */
public class MainThreadEvent {
}
