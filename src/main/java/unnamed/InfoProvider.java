package unnamed;

/**
 * One named piece of device information (the imei, the mac address, ...) that a provider reads.
 */
public abstract class InfoProvider {

    protected final String name;

    public InfoProvider(String name) {
        this.name = name;
    }

    /** The value, or null when it can't be read. */
    public abstract String getValue();
}
