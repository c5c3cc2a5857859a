/* Stand-in for the network library's channel status, written from how this project's code calls it. */
package com.galralia.network.enums;

public enum ChannelStatusEnum {
    RUN
}
