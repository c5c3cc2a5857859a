/* Stand-in for the network library's socket kind, written from how this project's code calls it. */
package com.galralia.network.enums;

public enum SocketTypeEnum {
    TCPIP_SOCKET
}
