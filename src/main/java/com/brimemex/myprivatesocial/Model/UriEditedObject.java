package com.brimemex.myprivatesocial.Model;

import java.io.Serializable;

public class UriEditedObject implements Serializable{

    //definir un oggetto per indicare che lista di uri stiamo passando all'acitvity
    private boolean isUriEdited = false;

    /**
     * This is the only constructor, so the field's false default is always overwritten.
     */
    public UriEditedObject(boolean isUriEdited) {
        this.isUriEdited = isUriEdited;
    }

    public boolean isUriEdited() {
        return isUriEdited;
    }

    public void setUriEdited(boolean uriEdited) {
        isUriEdited = uriEdited;
    }
}
