/*
 * Carries no data; the type alone serves as the signal.
 */
package com.velbeno.alpha.ningxia.event;

public class Signal {
}
