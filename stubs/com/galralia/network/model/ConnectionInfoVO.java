/* Stand-in for the network library's connection settings, written from how this project's code calls it. */
package com.galralia.network.model;

import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;

public class ConnectionInfoVO {

    private String connectionId;
    private ConnectionTypeEnum connectionType;
    private SocketTypeEnum socketType;
    private String ip;
    private int port;
    private String groupId;
    private boolean keepConnection;
    private long retryWaitMilliSec;
    private int maxRetryCount;
    /** Class name of the handler for received messages; null for none. */
    private String businessWork;

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public ConnectionTypeEnum getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionTypeEnum connectionType) {
        this.connectionType = connectionType;
    }

    public SocketTypeEnum getSocketType() {
        return socketType;
    }

    public void setSocketType(SocketTypeEnum socketType) {
        this.socketType = socketType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isKeepConnection() {
        return keepConnection;
    }

    public void setKeepConnection(boolean keepConnection) {
        this.keepConnection = keepConnection;
    }

    public long getRetryWaitMilliSec() {
        return retryWaitMilliSec;
    }

    public void setRetryWaitMilliSec(long retryWaitMilliSec) {
        this.retryWaitMilliSec = retryWaitMilliSec;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public String getBusinessWork() {
        return businessWork;
    }

    public void setBusinessWork(String businessWork) {
        this.businessWork = businessWork;
    }
}
