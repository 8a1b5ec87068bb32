/*
 * Mutable box for one int, given at construction and changeable later.
 */
package unnamed;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
