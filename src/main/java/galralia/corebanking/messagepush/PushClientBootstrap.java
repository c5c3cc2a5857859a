/*
 * Configures a single TCP client connection to a push server for the network library's client
 * bootstrap. loadClientInfo reads the server address from system properties and builds one
 * connection entry and one framing group that share a group id. It then registers both with the
 * NetConnectionManager singleton. addConnection later opens the connection registered under that
 * same id. The address getters report what loadClientInfo last resolved.
 */
package galralia.corebanking.messagepush;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.LengthFieldCharTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;
import com.galralia.network.enums.YesNoEnum;
import com.galralia.network.exception.NetException;
import com.galralia.network.model.ConnectionInfoVO;
import com.galralia.network.model.GroupInfoVO;
import com.galralia.network.net.bootstrap.NetClientBootstrap;
import com.galralia.network.net.controller.NetConnectionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushClientBootstrap extends NetClientBootstrap {

    final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final String DEFAULT_PUSHSERVER_IPADDR = "127.0.0.1";
    private final int    DEFAULT_PUSHSERVER_PORT = 9801;
    /**
     * The no-argument addConnection opens the connection by this id, and the connection and group
     * entries are linked through GROUP_ID, so these values must stay consistent with each other.
     */
    private final String CONNECTION_ID = "C001";
    private final String GROUP_ID = "G001";
    private final String LENGTH_CHARACTER_SET = "UTF-8";

    private String pushServerIp;
    private int    pushServerPort;
    
    public PushClientBootstrap() {
        super();
    }
    
    /**
     * 네트워크 연결 정보를 설정하다.
     * @throws NetException 네트워크 예외
     */
    @Override
    public void loadClientInfo() throws NetException {
        ConnectionInfoVO connectionInfo = new ConnectionInfoVO();
        GroupInfoVO groupInfo = new GroupInfoVO();
        
        String ipaddr = System.getProperty("push.server.ipaddr");
        // Any value that is set, even an empty one, replaces the default; only an absent property
        // gives 127.0.0.1.
        pushServerIp = (ipaddr == null) ? DEFAULT_PUSHSERVER_IPADDR : ipaddr;
        
        String port = System.getProperty("push.server.port");
        // A non-numeric value makes Integer.parseInt throw NumberFormatException, which is not
        // caught here and escapes loadClientInfo.
        pushServerPort = (port == null) ? DEFAULT_PUSHSERVER_PORT : Integer.parseInt(port);
        
        if(logger.isDebugEnabled()) {
            logger.debug("push.server.ipaddr : {}", pushServerIp);
            logger.debug("push.server.port : {}", pushServerPort);
        }
        
        // Connection 설정
        connectionInfo.setConnectionId(CONNECTION_ID);
        connectionInfo.setConnectionType(ConnectionTypeEnum.CLIENT);
        connectionInfo.setSocketType(SocketTypeEnum.TCPIP_SOCKET);
        connectionInfo.setIp(pushServerIp);
        connectionInfo.setPort(pushServerPort);
        connectionInfo.setGroupId(GROUP_ID);
        connectionInfo.setKeepConnection(false);
        // The retry settings as named are a 3000 ms wait and at most 10 attempts; no business-work
        // handler is attached.
        connectionInfo.setRetryWaitMilliSec(3000L);
        connectionInfo.setMaxRetryCount(10);
        connectionInfo.setBusinessWork(null);
        
        // Group 설정
        groupInfo.setGroupId(GROUP_ID);
        // The framing values are a length field of 4 at offset 0 with no adjustment and 4 initial
        // bytes stripped. The length field is typed as charset text in UTF-8, and the library is
        // told not to create length info.
        groupInfo.setLengthFieldOffset(0);
        groupInfo.setLengthFieldLength(4);
        groupInfo.setLengthAdjustment(0);
        groupInfo.setInitialBytesToStrip(4);
        groupInfo.setLengthFieldCharType(LengthFieldCharTypeEnum.CHARSET);
        groupInfo.setLengthFieldCharset(LENGTH_CHARACTER_SET);
        groupInfo.setCreateLengthInfoYn(YesNoEnum.NO);
        
        try{
            // All three reflection failures from building the connection info are reported as the
            // same NetException, so the message does not say which one occurred.
            NetConnectionManager.getInstance().putConnectionInfo(NetConnectionInfo.newInstance(connectionInfo, groupInfo));
        }catch(InstantiationException e){
            throw new NetException("Network property set error");
        }catch(IllegalAccessException e){
            throw new NetException("Network property set error");
        }catch(ClassNotFoundException e){
            throw new NetException("Network property set error");
        }
    }
    
    public NetSessionInfo addConnection() throws NetException {
        return addConnection(CONNECTION_ID);
    }
    
    /**
     * Null, and the port 0, until loadClientInfo has run.
     */
    public String getPushServerIp() {
        return pushServerIp;
    }
    
    public int getPushServerPort() {
        return pushServerPort;
    }
}
