/*
 * Holds one mutable boolean flag, which is false until set.
 */
package unnamed;

public class FlagBean {
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
