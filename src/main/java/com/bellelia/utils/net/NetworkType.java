/*
 * Result of NetUtils.getNetworkType; NETWORK_NO means there is no connected active network.
 */
package com.bellelia.utils.net;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
