/*
 * Stand-in for the HR rule engine: a condition fails with one message when it is blank or not a
 * JSON object.
 */
package kd.bos.ext.hr.ruleengine.utils;

import com.alibaba.fastjson.JSON;

import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;

public class RuleValidateUtil {
    public static RuleValidateInfo validCondition(String condition) {
        RuleValidateInfo info = new RuleValidateInfo();
        if (condition == null || condition.trim().isEmpty()) {
            info.getMsgList().add("请设置规则条件。");
        } else if (!JSON.isValidObject(condition)) {
            info.getMsgList().add("规则条件格式不正确。");
        }
        return info;
    }
}
