/*
 * Holds one boolean toggled state, given at construction and changed through setToggled.
 */
package unnamed;

public class ToggleBean {

    private boolean toggled;

    public ToggleBean(boolean toggled) {
        this.toggled = toggled;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }
}
