/*
 * Mutable box for one string, given at construction and replaceable later.
 */
package unnamed;

public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
