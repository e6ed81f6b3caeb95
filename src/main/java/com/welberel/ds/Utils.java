/*
 * Static getter for the most recently created UnityPlayerActivity; null before any onCreate.
 */
package com.welberel.ds;

public class Utils {
    public static UnityPlayerActivity getObject()
    {
        return UnityPlayerActivity.getInstance();
    }
}
