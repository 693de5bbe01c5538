package com.zalnetro.event;

/**
 * EventBus event: a tribe's post list reloads; value 1 names the good-only list, any other the full one.
 */
public class PostListReloadEvent {
    public int value;

    public PostListReloadEvent(int value) {
        this.value = value;
    }
}
