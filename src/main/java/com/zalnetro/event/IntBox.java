package com.zalnetro.event;

/**
 * EventBus event carrying one int.
 */
public class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
