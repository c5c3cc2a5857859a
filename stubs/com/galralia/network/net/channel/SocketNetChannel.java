/* Stand-in for the network library's channel, written from how this project's code calls it; a plain blocking socket. */
package com.galralia.network.net.channel;

import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.ImmediateEventExecutor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes happen on the calling thread, so the returned futures are already complete. Bytes are
 * sent as given; no length field is added.
 */
public class SocketNetChannel implements INetChannel {

    private final Socket socket;

    public SocketNetChannel(Socket socket) {
        this.socket = socket;
    }

    @Override
    public boolean isWritable() {
        return socket.isConnected() && !socket.isClosed() && !socket.isOutputShutdown();
    }

    @Override
    public Future<Void> writeAndFlush(Object message) {
        try {
            if (!(message instanceof ByteBuf)) {
                return ImmediateEventExecutor.INSTANCE.newFailedFuture(
                        new IllegalArgumentException("unsupported message type: " + message));
            }
            ByteBuf buffer = (ByteBuf) message;
            byte[] bytes = new byte[buffer.readableBytes()];
            buffer.readBytes(bytes);
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            }
            return ImmediateEventExecutor.INSTANCE.newSucceededFuture(null);
        } catch (IOException e) {
            return ImmediateEventExecutor.INSTANCE.newFailedFuture(e);
        } finally {
            ReferenceCountUtil.release(message);
        }
    }

    @Override
    public Future<Void> close() {
        try {
            socket.close();
            return ImmediateEventExecutor.INSTANCE.newSucceededFuture(null);
        } catch (IOException e) {
            return ImmediateEventExecutor.INSTANCE.newFailedFuture(e);
        }
    }
}
