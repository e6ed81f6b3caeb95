/*
 * Holds one custom permission name as a string constant for code.
 */
package com.customer.xiangpu;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.customer.xiangpu.permission.JPUSH_MESSAGE";
  }
}
