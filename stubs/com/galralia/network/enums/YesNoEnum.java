/* Stand-in for the network library's yes/no flag, written from how this project's code calls it. */
package com.galralia.network.enums;

public enum YesNoEnum {
    NO
}
