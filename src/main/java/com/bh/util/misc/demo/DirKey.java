package com.bh.util.misc.demo;

/**
 * A key for caching the address vectors of a given user id.
 */
class DirKey {

  int uid;

  /**
   * Equal exactly when uid matches, which keeps equals consistent with hashCode returning uid.
   */
  public DirKey(int u) {
    uid = u;
  }

  public int hashCode() {
    return uid;
  }

  public boolean equals(Object o) {

    if (o instanceof DirKey) {
      if (uid == ((DirKey)o).uid)
        return true;
      else
        return false;
    } else
      return false;
  }

}
