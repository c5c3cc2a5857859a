/* Stand-in for the network library's open session, written from how this project's code calls it. */
package com.galralia.network.base;

import com.galralia.network.enums.ChannelStatusEnum;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.net.channel.SocketNetChannel;

import java.net.Socket;

public class NetSessionInfo {

    private final Socket socket;
    private final INetChannel channel;

    public NetSessionInfo(Socket socket) {
        this.socket = socket;
        this.channel = new SocketNetChannel(socket);
    }

    /**
     * RUN while the socket is connected and not closed; null otherwise.
     */
    public ChannelStatusEnum getChannelStatus() {
        return (socket.isConnected() && !socket.isClosed()) ? ChannelStatusEnum.RUN : null;
    }

    public INetChannel getChannel() {
        return channel;
    }
}
