package com.brimemex.myprivatesocial.exception;

/**
 * Error while loading or saving contacts. getMessage returns only the string given here, which
 * callers show to the user as it is.
 */
public class ContactsException extends Exception {
    private String message;

    public ContactsException(String string) {
        this.message = string;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
