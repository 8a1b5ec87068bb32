package com.a15w.android.bean;

/**
 * Response data of POST app/jn/v1/game/support: both teams with their support counts after this
 * support, in the fields of the match detail's game.
 */
public class MatchSupportRes {
    private MatchDetailBean.GameBean.TeamABean teamA;
    private MatchDetailBean.GameBean.TeamBBean teamB;

    public MatchDetailBean.GameBean.TeamABean getTeamA() {
        return teamA;
    }

    public MatchDetailBean.GameBean.TeamBBean getTeamB() {
        return teamB;
    }
}
