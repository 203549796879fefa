/*
 * Base for bus events carrying any number of int status codes, so one event type can signal
 * several states.
 */
package com.alsavo.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于RxBus之间传递数据的接口，有些不同的状态，可以用int值来区分
 */
public abstract class RxBusEntity {
  private final List<Integer> mRxBusStatus;

  /**
   * Boxes the varargs into a list in the given order.
   */
  public RxBusEntity(int... rxBusStatus) {
    mRxBusStatus = new ArrayList<>(rxBusStatus.length);
    for (int status : rxBusStatus) {
      mRxBusStatus.add(status);
    }
  }

  public List<Integer> getRxBusStatus() {
    return mRxBusStatus;
  }
}
