package com.brimemex.myprivatesocial.observer;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.brimemex.myprivatesocial.Interface.IContentObserver;

//It is responsible to notify to the view component any change to the content provider of the model.
//it extends ContentObserver
public class StandardObserver extends ContentObserver {

    private IContentObserver iContentObserver;
    private static final String TAG = "ContactObserver";
    public StandardObserver(Handler handler, Activity activity) {
        super(handler);
        try{
            // Unlike AsyncTaskLoaderObserver, a failed cast is only logged. The field then stays
            // null and onChange does nothing.
            iContentObserver = (IContentObserver) activity;
        }catch (ClassCastException e){
            Log.i(TAG, "Activity doesn't implement the IContentObserver interface");
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // Forwards with a null Uri, so contentObserverOnChange must accept null.
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        //the activity may not implement the interface
        if (iContentObserver == null) return;
        iContentObserver.contentObserverOnChange(uri);
    }
}
