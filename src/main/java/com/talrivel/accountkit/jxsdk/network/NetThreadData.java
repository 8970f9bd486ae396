/*
 * Untyped holder for a request, its result and three spare object slots.
 */
package com.talrivel.accountkit.jxsdk.network;

public class NetThreadData {
    public Object requestObj;
    public Object resultObj;
    public Object obj0;
    public Object obj1;
    public Object obj2;
}
