package com.a15w.android.bean;

public class DynamicBean {
}
