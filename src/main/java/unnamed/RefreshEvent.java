package unnamed;

/**
 * EventBus event asking the home list to refresh; refresh false leaves the list as it is.
 */
public class RefreshEvent {
    private boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
