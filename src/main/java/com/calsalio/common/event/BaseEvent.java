package com.calsalio.common.event;

/**
 * Base of the app's EventBus events.
 */
public class BaseEvent {
}
