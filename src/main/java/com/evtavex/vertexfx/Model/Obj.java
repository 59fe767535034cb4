package com.evtavex.vertexfx.Model;

/**
 * Value type of Sample's observable data; no member of it is used.
 */
public class Obj {
}
