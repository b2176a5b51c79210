/*
 * States reported by the connectivity module: connected, or airplane mode on.
 */
package com.cyvotia.app528034.modules;

public enum ConnectionState { CONNECTED, AIRPLANE_MODE }
