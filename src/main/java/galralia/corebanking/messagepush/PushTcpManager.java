/*
 * Sends text messages to the push server over the single TCP session that PushClientBootstrap sets
 * up. The eagerly created singleton bootstraps the client socket once and records in initialFlag
 * whether that worked. sendMessage is synchronized, so only one send at a time uses the shared
 * sessionInfo. It reconnects through _connectServer when no running session exists and then writes
 * the UTF-8 bytes. On any failure it closes the session through _closeServer, so the next call
 * reconnects.
 */
package galralia.corebanking.messagepush;

import galralia.corebanking.frm.app.BizApplicationException;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.enums.ChannelStatusEnum;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.util.StringUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushTcpManager {
    final Logger logger = LoggerFactory.getLogger(getClass());

    private final int MAX_RETRY_COUNT = 5;
    /**
     * The push client bootstrap
     */
    private PushClientBootstrap pushClientBootstrap;
    
    /**
     * Set once by the constructor; when it is false, every send throws and no reconnect is ever
     * tried.
     */
    private boolean initialFlag = false;
    private NetSessionInfo sessionInfo;

    private static PushTcpManager instance = new PushTcpManager();

    public static PushTcpManager getInstance() {
        return instance;
    }
    
    private PushTcpManager() {
        try {
            pushClientBootstrap = new PushClientBootstrap();
            // Any failure here is logged and swallowed so that the instance is still created; it
            // then only rejects sends.
            pushClientBootstrap.socketBootstrap();
            initialFlag = true;
        }catch(Exception ex) {
            logger.error("Push client initialize failed");
            initialFlag = false;
        }
    }
    
    public synchronized void sendMessage(String sendMessage) throws BizApplicationException {
        if(StringUtils.isEmpty(sendMessage)) throw new BizApplicationException("AUICME0028", null);
        if(logger.isDebugEnabled()) logger.debug("Push message : {}", sendMessage);
        
        if(!_connectServer()) throw new BizApplicationException("AAPCME0215", null);
        
        // Rechecks the status that _connectServer saw; a channel that has since left RUN fails
        // without a retry.
        if(sessionInfo.getChannelStatus() != ChannelStatusEnum.RUN) throw new BizApplicationException("AAPCME0215", null);
        ByteBuf buffer = Unpooled.buffer();
        // Encoded in UTF-8, the charset of the frame length and of the receiver.
        buffer.writeBytes(sendMessage.getBytes(StandardCharsets.UTF_8));
        try {
            // Waits up to MAX_RETRY_COUNT times, one second apart, for the channel to become
            // writable, so a send can block about 5 seconds before failing. sync waits for the
            // write to finish and throws if the write failed.
            for(int i=0; i<MAX_RETRY_COUNT; i++) {
                INetChannel channel = sessionInfo.getChannel();
                if(channel.isWritable()) {
                    channel.writeAndFlush(buffer).sync();
                    return;
                }
                Thread.sleep(1000);
            }
        } catch (Exception ex) {
            // The interrupt flag is restored so that the caller can still see it.
            if(ex instanceof InterruptedException) Thread.currentThread().interrupt();
            logger.debug("Message send error", ex);
        }
        // not sent within the retry count, or send failed
        _closeServer();
        throw new BizApplicationException("AAPCME0215", null);
    }
    
    private boolean _connectServer() throws BizApplicationException {
        if(!initialFlag) {
            throw new BizApplicationException("AAPCME0215", null);
        }
        // A running session is reused; otherwise a new connection is opened and polled for up to
        // about 5 seconds before it is closed as failed.
        if(sessionInfo != null && sessionInfo.getChannelStatus() == ChannelStatusEnum.RUN) return true;
        
        int i;
        try {
            sessionInfo = pushClientBootstrap.addConnection();
            logger.info("Push client connect completed");
        }catch(Exception ex) {
            logger.error("Push client connect failed");
            throw new BizApplicationException("AAPCME0215", null);
        }
        
        try {
            for(i=0; i<MAX_RETRY_COUNT; i++) {
                if(sessionInfo.getChannelStatus() == ChannelStatusEnum.RUN) return true;
                Thread.sleep(1000);
            }
        }catch(Exception ex) {if(ex instanceof InterruptedException) Thread.currentThread().interrupt();}
        
        _closeServer();
        return false;
    }
    
    private void _closeServer() throws BizApplicationException {
        // There is nothing to close before a connection exists or after a successful close.
        if(!initialFlag || sessionInfo == null) return;

        try {
            INetChannel channel = sessionInfo.getChannel();
            channel.close().sync();
            // Cleared only when the close completed, so a failed close keeps the old session,
            // which _connectServer replaces once its status is no longer RUN.
            sessionInfo = null;
            logger.info("Push client disconnect completed");
        }catch(Exception ex) {
            logger.error("Push client disconnect failed");
        }
    }
}
