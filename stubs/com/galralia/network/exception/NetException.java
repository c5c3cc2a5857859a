/* Stand-in for the network library's checked exception, written from how this project's code calls it. */
package com.galralia.network.exception;

public class NetException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetException(String message) {
        super(message);
    }
}
