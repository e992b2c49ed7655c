package com.calsalio.basic.base;

/**
 * Marker of the screen side of a presenter.
 */
public interface BaseView {
}
