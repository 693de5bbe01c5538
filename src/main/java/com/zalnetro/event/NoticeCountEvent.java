package com.zalnetro.event;

/**
 * EventBus event: the unread notice count changed.
 */
public class NoticeCountEvent {
}
