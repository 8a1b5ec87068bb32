package com.a15w.android.bean;

/**
 * Response data of GET app/jn/v1/game/match/list.
 */
public class MatchListNewBean {
}
