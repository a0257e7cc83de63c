/*
 * Declares an empty class: no fields or methods for subclasses to inherit.
 */
package com.raldelia.jiaoyou.android.base.base;

public class BaseModel {
}
