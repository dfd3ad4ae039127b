/*
 * Stand-in for the sibling talent app: form helpers. The given fields and entries no longer count
 * as changed data.
 */
package kd.tdc.tdcs.bussiness.formservice;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;

public class FormCommonService {
    public void setPropertyNotDataChanged(IDataModel model, String[] keys) {
        ((AbstractFormDataModel) model).setNotDataChanged(keys);
    }
}
