package com.evtavex.vertexfx.Model;

/**
 * Reply of DeliverSymbol; the same shape as PLPojo: "d", and the position the client sets.
 */
public class DeliverSymbolPojo extends PLPojo {
}
