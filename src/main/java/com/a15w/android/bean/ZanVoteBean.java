/*
 * Holds one vote record, with its type and id as Strings and its count as an int. The count
 * defaults to 0 when never set, and the sample value 19520 fits easily in an int.
 */
package com.a15w.android.bean;

public class ZanVoteBean {
    /**
     * voteType : 1
     * voteNum : 19520
     * voteId : v21d1567f24c99c969
     */

    private String voteType;
    private int voteNum;
    private String voteId;

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getVoteType() {
        return voteType;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public String getVoteId() {
        return voteId;
    }
}
