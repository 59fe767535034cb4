package com.evtavex.vertexfx.Model;

/**
 * Reply of a close or cancel call; the same shape as PLPojo: "d", and the row (position, id) that
 * the client sets.
 */
public class CloseOrderPojo extends PLPojo {
}
