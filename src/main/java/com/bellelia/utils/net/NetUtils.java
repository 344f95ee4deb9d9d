/*
 * Reads the active network's type from ConnectivityManager and lets listeners follow changes
 * through a CONNECTIVITY_ACTION broadcast receiver, one per listener. The receivers are kept in a
 * static map so that unregistering can find them. Each broadcast re-reads the current type,
 * calling onDisconnected for NETWORK_NO and onConnected for the other types. A separate method
 * walks the network interfaces for the first non-loopback IPv4 address.
 */
package com.bellelia.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态
 */
public class NetUtils {
    /**
     * Maps each listener to the receiver registered for it. Static references to the listener and
     * its receiver are kept until unregister removes them.
     */
    private static final Map<OnNetworkStatusChangedListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType networkType);
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or an active network that is not yet
        // connected all give NETWORK_NO.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Only Wi-Fi and mobile are told apart; Ethernet, VPN, Bluetooth and other types give
        // NETWORK_UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * 网络连接或断开时回调 listener（注册时会按当前状态回调一次）
     */
    public static void registerNetworkStatusChangedListener(Context context, final OnNetworkStatusChangedListener listener) {
        // Runs on the main thread because no Handler is given when registering. It re-queries the
        // state instead of reading the intent, so the listener gets the state at delivery time.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                NetworkType type = getNetworkType(ctx);
                if (type == NetworkType.NETWORK_NO) {
                    listener.onDisconnected();
                } else {
                    listener.onConnected(type);
                }
            }
        };
        RECEIVERS.put(listener, receiver);
        // CONNECTIVITY_ACTION is sticky, so it is delivered once right after registration; that
        // delivery gives the initial callback. The receiver is registered on the application
        // Context, so it stays registered until unregister is called.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * An unknown or already removed listener is ignored. The application Context is used here too,
     * matching the one the receiver was registered on.
     */
    public static void unregisterNetworkStatusChangedListener(Context context, OnNetworkStatusChangedListener listener) {
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    /**
     * 本机的 IPv4 地址（非回环），没有时返回空串
     */
    public static String getIpAddress(Context context) {
        try {
            // Returns the first match in interface enumeration order. Any exception while listing
            // ends in an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
