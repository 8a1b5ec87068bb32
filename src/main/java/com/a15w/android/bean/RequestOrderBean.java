/*
 * Holds a device id, a game id and an int type under a data field for the reserve request.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/game/reserve.
 */
public class RequestOrderBean {
    private OrderBean data;

    public void setData(OrderBean data) {
        this.data = data;
    }

    public static class OrderBean {
        private String deviceId;
        private String gameId;
        /**
         * An int, so it stays 0 if setType is never called.
         */
        private int type;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
