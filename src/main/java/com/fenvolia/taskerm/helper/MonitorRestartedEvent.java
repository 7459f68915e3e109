package com.fenvolia.taskerm.helper;

/**
 * Published on RxBus when MonitorService has started again after MonitorService.restart.
 */
public final class MonitorRestartedEvent {
}
