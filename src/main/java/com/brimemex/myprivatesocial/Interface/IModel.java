/*
 * Accessors every model shares: numeric id, date-time, a selected flag and an on-database flag.
 */
package com.brimemex.myprivatesocial.Interface;

import java.util.Date;

public interface IModel {
    long get_ID();

    void set_ID(long ID);

    Date getDateTime();

    void setDateTime(Date dateTime);

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isOnDb();

    void setOnDb(boolean onDb);

}
