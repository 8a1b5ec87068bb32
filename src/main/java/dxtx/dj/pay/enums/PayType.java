/*
 * Maps integer payment-mode codes to named pay types, with PAY_ERROR as the code-0 marker that
 * PayuPlugin.pay rejects before any order is requested.
 */
package dxtx.dj.pay.enums;

public enum PayType {
    PAY_ERROR(0),//错误的
    PAY_WX(2),
    PAY_WX_APP(5);

    private int type = 0;

    private PayType(int type) {
        this.type = type;
    }

    /**
     * Any code other than 2 or 5 returns PAY_ERROR instead of throwing; for example, valueOf(3)
     * gives PAY_ERROR.
     */
    public static PayType valueOf(int value) {
        PayType type;
        switch (value) {
            case 0:
                type = PAY_ERROR;
                break;
            case 2:
                type = PAY_WX;
                break;
            case 5:
                type = PAY_WX_APP;
                break;
            default:
                type = PAY_ERROR;
                break;
        }

        return type;
    }

    public int value() {
        return this.type;
    }
}
