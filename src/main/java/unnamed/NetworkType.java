/*
 * Connection categories; isMobile is true for every constant except WIFI and NO.
 */
package unnamed;

public enum NetworkType {
    NONE, NO, G2, G3, G4, WIFI;

    public boolean isMobile() {
        return this != WIFI && this != NO;
    }
}
