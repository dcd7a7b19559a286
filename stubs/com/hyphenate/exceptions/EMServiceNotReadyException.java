/*
 * Plain stand-in for the Easemob SDK's EMServiceNotReadyException (com.hyphenate.exceptions).
 */
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends Exception {

    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
