/*
 * Carries one player's third-party ranking row for display: several text fields plus an optional
 * month record of type MyExploitsBean.TopListBean.MonthBean. Every String field starts as the
 * empty string, so a getter returns "" rather than null until a setter stores something else,
 * while monthBean starts as null. The class has no logic, and each getter returns whatever its
 * setter last wrote.
 */
package com.a15w.android.bean;

public class TabMynewThirdbean {
    /**
     * This is the only reference field without a default, so readers must handle null when
     * setMonthBean has not been called.
     */
    private MyExploitsBean.TopListBean.MonthBean monthBean;
    /**
     * The "" defaults hold only until a setter passes another value, and that includes null, so a
     * getter can still return null after a set.
     */
    private String serverName="";//大区
    private String playerName="";//玩家名字
    private String serverArea="";//服务器
    private String serverId="";//服务器id
    private String thirdHeadimg="";
    /**
     * Counts, points and rates are kept as Strings, so this class does no parsing or range check,
     * and a value such as "55%" or "abc" is stored unchanged.
     */
    private String thirdpowerValue="";//场次
    private String thirdtotalNum="";//积分
    private String thirdwinProbability="";//胜率
    private String thirdwinsPoints="";
    private String thirdtier="";

    public MyExploitsBean.TopListBean.MonthBean getMonthBean() {
        return monthBean;
    }

    public void setMonthBean(MyExploitsBean.TopListBean.MonthBean monthBean) {
        this.monthBean = monthBean;
    }

    public String getThirdHeadimg() {
        return thirdHeadimg;
    }

    public void setThirdHeadimg(String thirdHeadimg) {
        this.thirdHeadimg = thirdHeadimg;
    }

    /**
     大区
     */
    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     玩家名字
     */
    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     服务器
     */
    public String getServerArea() {
        return serverArea;
    }

    public void setServerArea(String serverArea) {
        this.serverArea = serverArea;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     场次
     */
    public String getThirdpowerValue() {
        return thirdpowerValue;
    }

    public void setThirdpowerValue(String thirdpowerValue) {
        this.thirdpowerValue = thirdpowerValue;
    }

    /**
     积分
     */
    public String getThirdtotalNum() {
        return thirdtotalNum;
    }

    public void setThirdtotalNum(String thirdtotalNum) {
        this.thirdtotalNum = thirdtotalNum;
    }

    /**
     胜率
     */
    public String getThirdwinProbability() {
        return thirdwinProbability;
    }

    public void setThirdwinProbability(String thirdwinProbability) {
        this.thirdwinProbability = thirdwinProbability;
    }

    public String getThirdwinsPoints() {
        return thirdwinsPoints;
    }

    public void setThirdwinsPoints(String thirdwinsPoints) {
        this.thirdwinsPoints = thirdwinsPoints;
    }

    public String getThirdtier() {
        return thirdtier;
    }

    public void setThirdtier(String thirdtier) {
        this.thirdtier = thirdtier;
    }
}
