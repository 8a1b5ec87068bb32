package com.a15w.android.bean;

import java.util.List;

public class GameServer {
    private List<GameServer.ListBean> list;

    public List<GameServer.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String game_id;
        private String image;
        private List<GameServer.ListBean.ServerBean> server;

        public String getGame_id() {
            return game_id;
        }

        public String getImage() {
            return image;
        }

        public List<GameServer.ListBean.ServerBean> getServer() {
            return server;
        }

        public static class ServerBean {
            private String serverArea;
            private String serverId;
            private String serverName;

            public String getServerArea() {
                return serverArea;
            }

            public String getServerId() {
                return serverId;
            }

            public String getServerName() {
                return serverName;
            }
        }
    }
}
