/*
 * Builds an error code from a class name and the line where an exception was thrown, e.g. "\nError
 * code: com.x.Foo-42".
 */
package com.brimemex.myprivatesocial.Manager;

public class ExceptionManager {

    public String getErrorCode(Exception exception, Class mClass){
        // These defaults remain when the exception is null or has no stack trace, or when the
        // class is null.
        String errorCode="0";
        String className="class";
        try {
            if(exception!=null && exception.getStackTrace().length>0) {
                errorCode= String.valueOf(exception.getStackTrace()[0].getLineNumber());

            }

            if(mClass!=null) {
                className=mClass.getCanonicalName();
            }
        }catch(Exception e){

        }

        return "\nError code: "+ className +"-"+errorCode;
    }
}
