/* Stand-in for the network library's connection role, written from how this project's code calls it. */
package com.galralia.network.enums;

public enum ConnectionTypeEnum {
    CLIENT
}
