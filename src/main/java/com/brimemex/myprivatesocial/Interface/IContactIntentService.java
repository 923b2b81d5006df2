/*
 * Callback reporting the end of a contact operation and its progress steps.
 */
package com.brimemex.myprivatesocial.Interface;

public interface IContactIntentService {
    public void operationDone(String msg, boolean error);
    public void showProgressDialogStep(int total, int actual);
}
