package unnamed;

/**
 * EventBus event posted after the balance was fetched again and stored with
 * UserPrefs.setUserMoney; subscribers read the new value from UserPrefs.
 */
public class BalanceUpdatedEvent {
}
