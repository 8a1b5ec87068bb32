package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for money, odds and ratios (through BigDecimal, so 0.1 + 0.2 style
 * errors of double do not show), and money as text.
 */
public class MoneyFormatter {

    private static BigDecimal decimal(double value) {
        return new BigDecimal(String.valueOf(value));
    }

    /**
     * Money or odds with two decimals: 12.5 gives "12.50", 1.855 gives "1.86".
     */
    public static String format(double value) {
        return decimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static double multiply(double a, double b) {
        return decimal(a).multiply(decimal(b)).doubleValue();
    }

    /**
     * a / b rounded half up to the given number of decimals: divide(300, 100, 2) gives 3.0,
     * divide(1, 3, 2) gives 0.33.
     */
    public static float divide(double a, double b, int scale) {
        return decimal(a).divide(decimal(b), scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * a / b rounded half up to the given number of decimals, as a double.
     */
    public static double divideRounded(double a, double b, int scale) {
        return decimal(a).divide(decimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The value rounded half up to the given number of decimals: scale(66.666, 0) gives 67.0.
     */
    public static double scale(double value, int digits) {
        return round(value, digits);
    }

    /**
     * The value scaled by a factor (their exact product): scale(0.25, 400.0) gives 100.0. The
     * factor must be a double: an int picks scale(double, int), which rounds instead.
     */
    public static double scale(double value, double factor) {
        return multiply(value, factor);
    }

    public static double round(double value, int digits) {
        return decimal(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * What a bet of the amount wins at the odds, to two decimals: 100 at 1.85 gives 185.0.
     */
    public static double calcWin(int amount, double odds) {
        return new BigDecimal(amount).multiply(decimal(odds)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double calculateEstimate(int amount, double odds) {
        return calcWin(amount, odds);
    }

}
