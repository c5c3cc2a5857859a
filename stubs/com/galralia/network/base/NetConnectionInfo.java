/* Stand-in for the network library's registered connection (settings plus framing group), written from how this project's code calls it. */
package com.galralia.network.base;

import com.galralia.network.model.ConnectionInfoVO;
import com.galralia.network.model.GroupInfoVO;

public class NetConnectionInfo {

    private final ConnectionInfoVO connectionInfo;
    private final GroupInfoVO groupInfo;

    private NetConnectionInfo(ConnectionInfoVO connectionInfo, GroupInfoVO groupInfo) {
        this.connectionInfo = connectionInfo;
        this.groupInfo = groupInfo;
    }

    /**
     * Builds the registration for a connection. A business work class name, when given, must
     * name a loadable class.
     */
    public static NetConnectionInfo newInstance(ConnectionInfoVO connectionInfo, GroupInfoVO groupInfo)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (connectionInfo.getBusinessWork() != null) {
            Class.forName(connectionInfo.getBusinessWork());
        }
        return new NetConnectionInfo(connectionInfo, groupInfo);
    }

    public ConnectionInfoVO getConnectionInfo() {
        return connectionInfo;
    }

    public GroupInfoVO getGroupInfo() {
        return groupInfo;
    }
}
