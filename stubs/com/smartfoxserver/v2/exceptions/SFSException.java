// Stand-in for SmartFoxServer 2X's SFSException.
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {
    public SFSException(String message) {
        super(message);
    }
}
