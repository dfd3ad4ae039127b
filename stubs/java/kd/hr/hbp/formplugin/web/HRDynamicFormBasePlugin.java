/*
 * Stand-in for the HR base platform: the base plug-in of dynamic forms; it runs as AbstractFormPlugin does.
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDynamicFormBasePlugin extends AbstractFormPlugin {
}
