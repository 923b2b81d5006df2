/*
 * Callback through which a card view element reports a click with its id.
 */
package com.brimemex.myprivatesocial.Interface;

public interface ICardViewConnector {
    public void cardViewElementOnClick(OnClickType onClickType, Long id);

    public enum OnClickType{
        LUNCH_EDIT_INTENT

    }
}
