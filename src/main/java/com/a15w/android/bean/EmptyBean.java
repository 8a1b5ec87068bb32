/*
 * Class with no fields, usable where a type is needed but no data is.
 */
package com.a15w.android.bean;

public class EmptyBean{
}
