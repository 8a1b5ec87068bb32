/*
 * Groups an index, a time string and a description string, set by the constructor and exposed as
 * public fields.
 */
package com.a15w.android.bean;

public class FeedH5ContentInfo {
    public int mIndex;
    public String mTime;
    public String mDoSomething;

    public FeedH5ContentInfo(int index,String time,String doSomething ) {
        mIndex = index;
        mTime = time;
        mDoSomething = doSomething;
    }

}
