/*
 * Bean type with no members of its own; it takes everything from BaseModel.
 */
package com.a15w.android.net;

public class ModelDemo extends BaseModel {
}
