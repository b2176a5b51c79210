/*
 * Names the comparisons a dependency's expected result can be checked with.
 */
package com.cyvotia.app528034.scripts;

public enum Condition { equal, greaterthan, greaterthanequal, lessthanequal, lessthan, notequal, exists, column_exists
}
