/*
 * Forwards content change notifications to the loader passed to the constructor, which must
 * implement IContentObserver. Both onChange overloads end in its contentObserverOnChange call,
 * with a null Uri when the platform supplies none.
 */
package com.brimemex.myprivatesocial.observer;

import android.content.AsyncTaskLoader;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.brimemex.myprivatesocial.Interface.IContentObserver;
import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.exception.MyCustomException;

//It is responsible to notify to the view component any change to the content provider of the model.
//it extends ContentObserver
public class AsyncTaskLoaderObserver extends ContentObserver {

    private IContentObserver iContentObserver;
    public AsyncTaskLoaderObserver(Handler handler, AsyncTaskLoader asyncTaskLoader) throws MyCustomException {
        super(handler);
        try {
            iContentObserver = (IContentObserver) asyncTaskLoader;
        }catch (Exception e){
            // A loader that does not implement IContentObserver fails the cast here, so
            // construction throws MyCustomException instead of leaving the field unset.
            throw new MyCustomException("CastException error" + new ExceptionManager().getErrorCode(e,getClass()));
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
       iContentObserver.contentObserverOnChange(uri);
    }
}
