/*
 * Abstract base implementing BaseDbModel with no members of its own; subclasses supply
 * toContentValues.
 */
package com.calsalio.xml.protocol.db;

public abstract class AbstractModel<T> implements BaseDbModel<T> {

}
