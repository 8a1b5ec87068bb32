package unnamed;

/**
 * EventBus event posted when the main dialog closes; the main screen then selects its tab 4.
 */
public class DialogCloseEvent {
}
