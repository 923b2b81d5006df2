/*
 * Long-running task that can attach to and detach from an activity.
 */
package com.brimemex.myprivatesocial.Interface;

import android.app.Activity;

public interface ILongOperationTask {

    Activity getActivity();

    void attach(Activity activity);

    void detach();

    boolean isDone();
}
