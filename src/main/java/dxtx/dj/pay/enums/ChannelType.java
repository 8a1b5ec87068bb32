/*
 * Maps the integer channel codes to named payment channels and back. Each constant stores its own
 * code, and lookup uses an explicit switch rather than the ordinal, because the codes skip 5.
 */
package dxtx.dj.pay.enums;

/**
 * 支付渠道
 */
public enum ChannelType {
    CHANNEL_ERROR(0),
    CHANNEL_WFT_WAP(1),
    CHANNEL_H5(2),
    CHANNEL_WFT_APPID(3),
    CHANNEL_OFFICIAL_APPID(4),
    CHANNEL_HY_WAP(6),
    Channel_FLL_APPID(7);

    private int type = 0;

    private ChannelType(int type) {
        this.type = type;
    }

    /**
     * Unknown codes, including the unused 5 and any negative value, fall back to CHANNEL_ERROR, so
     * this never returns null. For example, valueOf(5) gives CHANNEL_ERROR while valueOf(6) gives
     * CHANNEL_HY_WAP.
     */
    public static ChannelType valueOf(int value) {
        ChannelType type;
        switch (value) {
            case 0:
                type = CHANNEL_ERROR;
                break;
            case 1:
                type = CHANNEL_WFT_WAP;
                break;
            case 2:
                type = CHANNEL_H5;
                break;
            case 3:
                type = CHANNEL_WFT_APPID;
                break;
            case 4:
                type = CHANNEL_OFFICIAL_APPID;
                break;
            case 6:
                type = CHANNEL_HY_WAP;
                break;
            case 7:
                type = Channel_FLL_APPID;
                break;

            default:
                type = CHANNEL_ERROR;
                break;
        }

        return type;
    }

    public int value() {
        return this.type;
    }
}
