/*
 * Names the values a statement's mode attribute can take.
 */
package com.cyvotia.app528034.scripts;

public enum ExecutionMode { select, update, insert }
