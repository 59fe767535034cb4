package com.evtavex.vertexfx.Model;

/**
 * Floating profit or loss of one open position, summed into the balance panel.
 */
public class FloatingPLPojo {

    private String symbolName;
    /**
     * Boxed, so null until set; summing unboxes it, and a null throws.
     */
    private Double value;

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
