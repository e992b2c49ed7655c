/*
 * Receives each object an Observable notifies, together with its source.
 */
package com.calsalio.librebind.core.observer;

public interface Observer {
    void update(Observable o, Object arg);
}
