/*
 * Stand-in for the host platform: the parameter that opens a bill.
 */
package kd.bos.bill;

import kd.bos.base.BaseShowParameter;

public class BillShowParameter extends BaseShowParameter {
}
