/*
 * Names the types that a dependency's expected result is parsed as.
 */
package com.cyvotia.app528034.scripts;

public enum ReturnType { string, integer, bool }
