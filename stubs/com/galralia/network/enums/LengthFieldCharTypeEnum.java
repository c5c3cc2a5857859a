/* Stand-in for the network library's length-field encoding kind, written from how this project's code calls it. */
package com.galralia.network.enums;

public enum LengthFieldCharTypeEnum {
    CHARSET
}
