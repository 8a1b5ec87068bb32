package unnamed;

/**
 * EventBus event of the home page; it carries no data.
 */
public class HomeEvent {
}
