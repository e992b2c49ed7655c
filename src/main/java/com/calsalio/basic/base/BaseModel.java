package com.calsalio.basic.base;

/**
 * Marker of the data side of a presenter.
 */
public interface BaseModel {
}
