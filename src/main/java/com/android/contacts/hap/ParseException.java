/*
 * Unchecked exception that carries a response string in a public field.
 */
package com.android.contacts.hap;

public class ParseException extends RuntimeException {
    public String response;
    ParseException(String response) {
        this.response = response;
    }
}
