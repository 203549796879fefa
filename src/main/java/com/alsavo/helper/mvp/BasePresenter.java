/*
 * Marker type for presenters in the MVP pairing.
 */
package com.alsavo.helper.mvp;

public interface BasePresenter {
}
