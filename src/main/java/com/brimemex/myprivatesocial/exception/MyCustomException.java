/*
 * Checked exception whose getMessage returns only the string given to its constructor, or null
 * when it is built with no arguments, since the text is never passed to Exception.
 */
package com.brimemex.myprivatesocial.exception;

public class MyCustomException extends Exception {
    private String message;

    public MyCustomException(String string) {
        this.message = string;
    }

    public MyCustomException() {

    }

    @Override
    public String getMessage() {
        return message;
    }
}
