/*
 * Thread subclass that carries a shared data holder and two status codes.
 */
package com.talrivel.accountkit.jxsdk.network;

public class NetThread extends Thread{
    public NetThreadData threadData;

    public static final int ERROR = -1;
    public static final int SUCCESS = 200;
}
