/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvotia.app528034;

public final class Placeholder {

}
