/*
 * Mutable holder pairing an action type code with the number of times that action is to be
 * performed; both stay 0 when the no-argument constructor is used.
 */
package com.ixlevia.landevio.modulelivedetect;

public class ActionBean {
    public ActionBean() {
    }

    public ActionBean(int action_type, int action_times) {
        this.action_type = action_type;
        this.action_times = action_times;
    }

    public int getAction_times() {
        return action_times;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_times(int action_times) {
        this.action_times = action_times;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    private int action_type;     // 动作类型
    private int action_times;    // 动作次数
}
