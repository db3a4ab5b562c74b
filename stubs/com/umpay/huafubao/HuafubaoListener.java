/*
 * Stand-in for the Huafubao (China Mobile phone-bill pay) SDK: the listener that the payment answers to.
 */
package com.umpay.huafubao;

public interface HuafubaoListener {
    /** code: the payment's result code, desc: its text; returns whether the app takes it as paid */
    boolean a(int code, String desc);
}
