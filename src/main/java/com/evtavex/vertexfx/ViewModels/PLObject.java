package com.evtavex.vertexfx.ViewModels;

/**
 * Element type of MainActivity.PL; no member of it is used.
 */
public class PLObject {
}
