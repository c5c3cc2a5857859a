/* Stand-in for the network library's client bootstrap, written from how this project's code calls it. */
package com.galralia.network.net.bootstrap;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.exception.NetException;
import com.galralia.network.model.ConnectionInfoVO;
import com.galralia.network.net.controller.NetConnectionManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class NetClientBootstrap {

    public NetClientBootstrap() {
    }

    /**
     * Registers the connections this client uses with the NetConnectionManager.
     */
    public abstract void loadClientInfo() throws NetException;

    public void socketBootstrap() throws NetException {
        loadClientInfo();
    }

    /**
     * Opens a TCP connection for the registered connection id. A refused or failed connect is
     * tried again up to the connection's maxRetryCount, waiting retryWaitMilliSec between tries.
     */
    public NetSessionInfo addConnection(String connectionId) throws NetException {
        NetConnectionInfo registered = NetConnectionManager.getInstance().getConnectionInfo(connectionId);
        if (registered == null) {
            throw new NetException("Connection is not registered: " + connectionId);
        }
        ConnectionInfoVO info = registered.getConnectionInfo();

        IOException lastError = null;
        for (int attempt = 0; attempt <= Math.max(0, info.getMaxRetryCount()); attempt++) {
            if (attempt > 0 && info.getRetryWaitMilliSec() > 0) {
                try {
                    Thread.sleep(info.getRetryWaitMilliSec());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new NetException("Connect interrupted: " + connectionId);
                }
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(info.getIp(), info.getPort()));
                return new NetSessionInfo(socket);
            } catch (IOException e) {
                lastError = e;
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // nothing more to release
                }
            }
        }
        throw new NetException("Connect failed to " + info.getIp() + ":" + info.getPort() + " ("
                + connectionId + "): " + lastError);
    }
}
