/*
 * Gives the localized names of the talent-file operations written to the operation log.
 */
package kd.tdc.tlmg.formplugin.web.formservice;

import kd.bos.dataentity.resource.ResManager;

public class TalentManageService {
    /** 变更档案操作名称 */
    public static String getOpName() {
        return ResManager.loadKDString("变更档案", "TalentManageService_0", "tdc-tlmg-formplugin");
    }

    /** 撤销档案操作名称 */
    public static String getRevokeOpName() {
        return ResManager.loadKDString("撤销档案", "TalentManageService_1", "tdc-tlmg-formplugin");
    }
}
