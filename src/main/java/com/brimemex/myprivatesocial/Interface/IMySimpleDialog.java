/*
 * Callback telling a dialog's owner which button, OK or NO, was pressed.
 */
package com.brimemex.myprivatesocial.Interface;

public interface IMySimpleDialog {
    public void onPressedDialogButton(ButtonOption buttonOption);



    ///////////////////
    /********ENUM*****/
    ///////////////////
    public static enum ButtonOption{
        OK,
        NO
    }
}
