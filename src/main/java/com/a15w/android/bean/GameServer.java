/*
 * Nests two lists: each ListBean carries an id, an image and a list of ServerBean entries holding
 * area, id and name strings. There are only getters, and callers walk from getList to getServer to
 * reach a single server.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of POST app/jn/v1/game/serverData.
 */
public class GameServer {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String game_id;
        private String image;
        private List<ServerBean> server;

        public String getGame_id() {
            return game_id;
        }

        public String getImage() {
            return image;
        }

        public List<ServerBean> getServer() {
            return server;
        }

        /**
         * Nested inside ListBean, so outside code names it GameServer.ListBean.ServerBean.
         */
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
