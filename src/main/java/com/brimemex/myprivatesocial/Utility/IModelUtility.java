package com.brimemex.myprivatesocial.Utility;

import com.brimemex.myprivatesocial.Interface.IModel;

import java.util.List;

public class IModelUtility {

    /**
     * Copies the selection state from the matching selected model; models not in the selected list are highlighted if stored on the DB.
     */
    public static void checkSelectedIModel(List<? extends IModel> models, List<? extends IModel> modelsSelected){

        if(models== null || models.size()<1) return;
        for(IModel model: models){
            // Uses contains/indexOf, so matching depends on IModel equality, and the first equal
            // entry wins. A null selected list highlights every model.
            if(modelsSelected!= null && modelsSelected.contains(model)){
                model.setSelected(modelsSelected.get(modelsSelected.indexOf(model)).isSelected());
            }else{
                Utility.highlightIfOnDB(model);
            }
        }
    }
}
