/*
 * Hooks an activity exposes for starting and checking a long operation task.
 */
package com.brimemex.myprivatesocial.Interface;

public interface ILongOperationActivity {
    public Object callOnRetainCustomNonConfigurationInstance();
    public void longOperationTaskCheck();
    public void startTask();
}
