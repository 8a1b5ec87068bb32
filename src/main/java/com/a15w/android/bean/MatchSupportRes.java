package com.a15w.android.bean;

/**
 * Response data of POST app/jn/v1/game/support.
 */
public class MatchSupportRes {
}
