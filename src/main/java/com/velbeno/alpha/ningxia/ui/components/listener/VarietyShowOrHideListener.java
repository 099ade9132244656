package com.velbeno.alpha.ningxia.ui.components.listener;

/**
 * Reports when the variety item list is shown or hidden.
 */
public interface VarietyShowOrHideListener {
    void onVarietyShowOrHide(boolean isShow);
}
