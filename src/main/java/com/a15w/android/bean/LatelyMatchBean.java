/*
 * Carries a game list response made of one summary object with String sum and type values, plus a
 * list of per-game rows. Every field is a String, including the kill, death and assist counts, so
 * callers must parse them before doing any arithmetic.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of POST app/jn/v1/game/gameList.
 */
public class LatelyMatchBean {
    private GameCountBean gameCount;
    private List<GameListBean> gameList;

    public GameCountBean getGameCount() {
        return gameCount;
    }

    public List<GameListBean> getGameList() {
        return gameList;
    }

    /**
     * One game row. No setter or constructor fills its fields, so each stays null unless it is
     * written from outside the class.
     */
    public static class GameListBean {
        private String assist;
        private String battle_time;
        private String champion_id;
        private String death;
        private String gameType;
        private String kill;
        private String win;

        public String getAssist() {
            return assist;
        }

        public String getBattle_time() {
            return battle_time;
        }

        public String getChampion_id() {
            return champion_id;
        }

        public String getDeath() {
            return death;
        }

        public String getGameType() {
            return gameType;
        }

        public String getKill() {
            return kill;
        }

        public String getWin() {
            return win;
        }
    }

    public static class GameCountBean {
        private String sum;
        private String type;

        public String getSum() {
            return sum;
        }

        public String getType() {
            return type;
        }
    }
}
