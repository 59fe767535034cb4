package com.evtavex.vertexfx.Utils;

/**
 * Type of MainActivity's unused navigation field; no member of it is used.
 */
public class FragNavController {
}
