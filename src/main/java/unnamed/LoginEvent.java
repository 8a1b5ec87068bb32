package unnamed;

/**
 * EventBus event posted when a login has finished and the user data is saved; the H5 screens hand
 * the new uid and token to their page, the video list reloads, the verification screens close.
 */
public class LoginEvent {
    private boolean loggedIn;

    public LoginEvent() {
    }

    public LoginEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
