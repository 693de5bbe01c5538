package com.zalnetro.event;

/**
 * EventBus event: a share finished, so share counts are to be refreshed.
 */
public class ShareDoneEvent {
}
