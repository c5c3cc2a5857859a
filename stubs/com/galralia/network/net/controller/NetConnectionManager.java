/* Stand-in for the network library's registry of connections, written from how this project's code calls it. */
package com.galralia.network.net.controller;

import com.galralia.network.base.NetConnectionInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetConnectionManager {

    private static final NetConnectionManager INSTANCE = new NetConnectionManager();

    private final Map<String, NetConnectionInfo> connections = new ConcurrentHashMap<>();

    private NetConnectionManager() {
    }

    public static NetConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the connection under its connection id, replacing an earlier one with that id.
     */
    public void putConnectionInfo(NetConnectionInfo connectionInfo) {
        connections.put(connectionInfo.getConnectionInfo().getConnectionId(), connectionInfo);
    }

    public NetConnectionInfo getConnectionInfo(String connectionId) {
        return connections.get(connectionId);
    }
}
