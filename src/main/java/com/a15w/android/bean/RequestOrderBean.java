package com.a15w.android.bean;

public class RequestOrderBean {
    private RequestOrderBean.OrderBean data;

    public void setData(RequestOrderBean.OrderBean data) {
        this.data = data;
    }

    public static class OrderBean {
        private String deviceId;
        private String gameId;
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
