/*
 * Holds one mutable checked flag, which is false until set.
 */
package unnamed;

public class CheckBean {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
