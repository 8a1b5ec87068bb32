package unnamed;

/**
 * EventBus event asking the match lists to load again from the first page.
 */
public class RefreshMatchEvent {
}
