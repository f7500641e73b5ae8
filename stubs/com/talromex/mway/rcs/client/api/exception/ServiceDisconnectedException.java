/*
 * Stand-in for the RCS UCE client SDK's exception (no registry serves the SDK): the service app is
 * not bound.
 */
package com.talromex.mway.rcs.client.api.exception;

public class ServiceDisconnectedException extends Exception {
    public ServiceDisconnectedException(String message) {
        super(message);
    }
}
