package com.a15w.android.bean;

/**
 * Response data of GET /repos/{owner}/{repo}/contributors.
 */
public class Contributor {
}
