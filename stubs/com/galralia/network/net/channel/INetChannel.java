/* Stand-in for the network library's channel of an open session, written from how this project's code calls it. */
package com.galralia.network.net.channel;

import io.netty.util.concurrent.Future;

public interface INetChannel {

    boolean isWritable();

    /**
     * Writes the message and flushes it; the returned future reports the outcome.
     */
    Future<Void> writeAndFlush(Object message);

    Future<Void> close();
}
