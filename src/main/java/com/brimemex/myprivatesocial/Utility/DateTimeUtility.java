/*
 * Reverses lists in place so they appear in ascending or descending order. The static order method
 * takes the list, a sort switch, the requested order and the toolbar button type. It reverses the
 * list when needed and returns the order now in effect. Each instance keeps its own current and
 * previous order, both starting as descending.
 */
package com.brimemex.myprivatesocial.Utility;

import com.brimemex.myprivatesocial.enums.DataOrder;
import com.brimemex.myprivatesocial.fragment.MediaToolBarFragment;

import java.util.Collections;
import java.util.List;

public class DateTimeUtility {
    private DataOrder currentDataOrder= DataOrder.DISCENDENT;
    private DataOrder previusDataOrder= DataOrder.DISCENDENT;



    /**
     * Reverses the data as needed for the given order; for DATA_ORDER the order is inverted and returned.
     */
    public static <T> DataOrder order(List<T> dataToOrder, boolean enableSort, DataOrder dataOrder, MediaToolBarFragment.ButtonType type){
       if(dataToOrder!= null && dataToOrder.size()>0 && enableSort && dataOrder !=null) {
           // For the media filter buttons, the requested order is kept: the list is reversed only
           // when the order is ascending, and the returned order is unchanged.
           if (type==MediaToolBarFragment.ButtonType.PHOTO||type==MediaToolBarFragment.ButtonType.VIDEO||type==MediaToolBarFragment.ButtonType.ALL_MEDIA){
               //CASI IN CUI NON VOGLIAMO INVERTIRE L'ORDINE
               if(dataOrder == DataOrder.ASCEDENT) {
                   Collections.reverse(dataToOrder);
               }
           }
           // The order button flips the order and always reverses the list; ASCEDENT with [a, b,
           // c] returns DISCENDENT and leaves [c, b, a].
           if(type==MediaToolBarFragment.ButtonType.DATA_ORDER){
               if (dataOrder == DataOrder.ASCEDENT) {
                   dataOrder = DataOrder.DISCENDENT;
               }else{
                   dataOrder= DataOrder.ASCEDENT;
               }
               Collections.reverse(dataToOrder);
           }
       }
       // Used when there is no button type or sorting is disabled: an ascending order still
       // reverses a non-empty list, and the order is returned unchanged.
       if((type==null ||!enableSort) && dataToOrder!= null && dataToOrder.size()>0) {
            if (dataOrder == DataOrder.ASCEDENT) {
                Collections.reverse(dataToOrder);
            }
       }

        return dataOrder;
    }


    /**
     * Toggles the instance's current order and reverses a non-empty list. A null or empty list
     * leaves both untouched, and the current order is returned.
     */
    private <T> DataOrder dataOrderBaseOnCurrentDataOrder(List<T> dataToOrder){
        if(dataToOrder!=null && dataToOrder.size()>0){
            if(currentDataOrder==DataOrder.DISCENDENT){
                setCurrentDataOrder(DataOrder.ASCEDENT);
            }else{
                setCurrentDataOrder(DataOrder.DISCENDENT);
            }
            Collections.reverse(dataToOrder);
        }

        return getCurrentDataOrder();
    }

    public void reset(){

    }

    private DataOrder getPreviusDataOrder() {
        return previusDataOrder;
    }

    private void setPreviusDataOrder(DataOrder previusDataOrder) {
        this.previusDataOrder = previusDataOrder;
    }

    private DataOrder getCurrentDataOrder() {
        return currentDataOrder;
    }

    private void setCurrentDataOrder(DataOrder currentDataOrder) {
        this.currentDataOrder = currentDataOrder;
    }
}
