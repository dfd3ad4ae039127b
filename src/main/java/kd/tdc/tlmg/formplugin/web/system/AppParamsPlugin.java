/*
 * Adds no behaviour of its own, so the form runs exactly as HRDataBaseEdit does.
 */
package kd.tdc.tlmg.formplugin.web.system;

import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class AppParamsPlugin extends HRDataBaseEdit {
}
