/*
 * App-wide event bus: one shared PublishSubject receives posted objects and hands each to
 * subscribers filtered by type.
 */
package com.alsavo.helper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * RXBus，用来在各个地方传递数据
 */
public final class RxBus {
  private final static RxBus mRxBus = new RxBus();
  private final Subject<Object> mBus = PublishSubject.create();

  public static RxBus getInstance() {
    return mRxBus;
  }

  public <T> RxBus post(T object) {
    mBus.onNext(object);
    return this;
  }

  public <T> Observable<T> toObservable(Class<T> clazz) {
    // Subscribers see only events posted after they subscribe, and subclasses of clazz match too.
    return mBus.ofType(clazz);
  }
}
