/*
 * Holds one strategy row; copy() and clone() both return a new object with the four fields copied.
 */
package com.vallaria.tracker.storage;

/** ad策略 */
public class Strategy {
  public int id;
  public int type;
  public int duration;
  public int lastTime;

  public Strategy copy() {
    Strategy r = new Strategy();
    r.id = id;
    r.type = type;
    r.duration = duration;
    r.lastTime = lastTime;
    return r;
  }

  /**
   * Delegates to copy() instead of super.clone(), so Cloneable is not needed.
   */
  @Override
  public Object clone() {
    return copy();
  }
}
