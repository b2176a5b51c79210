package com.cyvotia.app528034;

/**
 * Attribute resource ids.
 */
public final class AttrIds {

  /**
   * Holds a single entry, so index 0 is the only valid position.
   */
  public static final int[] ids = {
      R.attr.alpha
  };

}
