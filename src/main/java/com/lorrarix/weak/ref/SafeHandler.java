/*
 * Wraps an Android Handler that reaches its Handler.Callback only through a WeakReference. The
 * callback field keeps a strong reference, so the callback stays reachable for as long as the
 * SafeHandler does. sendMessage passes messages to the inner handler, which drops them when there
 * is no callback or it has been collected. HandlerNode and WeakRunnable form a doubly linked list
 * of tasks under one shared lock; running a WeakRunnable unlinks its node before running the task.
 */
package com.lorrarix.weak.ref;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SafeHandler {
    private final WeakCallbackHandler handler;
    private final Handler.Callback callback;
    private Lock lock = new ReentrantLock();
    /**
     * List head with no task, sharing the lock that every node uses.
     */
    final HandlerNode node = new HandlerNode(lock, null);
    public SafeHandler() {
        callback = null;
        handler = new WeakCallbackHandler();
    }

    public SafeHandler(Handler.Callback callback) {
        this.callback = callback;
        handler = new WeakCallbackHandler(new WeakReference<>(callback));
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    /**
     * The node holds its task strongly, while its WeakRunnable holds both the task and the node
     * weakly, so the task lives only as long as the node is reachable.
     */
    static class HandlerNode {
        HandlerNode next;
        HandlerNode prev;
        final Runnable task;
        Lock lock;
        final WeakRunnable handle;

        public HandlerNode(Lock lock, Runnable task) {
            this.task = task;
            this.lock = lock;
            this.handle = new WeakRunnable(new WeakReference<>(task), new WeakReference<>(this));
        }

        /**
         * Unlinks the node under the shared lock and clears its own links, so calling it again
         * changes nothing; it returns the node's runnable.
         */
        public WeakRunnable detach() {
            lock.lock();
            try {
                if(prev != null) {
                    prev.next = next;
                }
                if(next != null) {
                    next.prev = prev;
                }
                next = prev = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }
    }

    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> taskRef;
        private final WeakReference<HandlerNode> nodeRef;

        WeakRunnable(final WeakReference<Runnable> taskRef, final WeakReference<HandlerNode> nodeRef) {
            this.taskRef = taskRef;
            this.nodeRef = nodeRef;
        }
        @Override
        public void run() {
            final Runnable r = taskRef.get();
            final HandlerNode node = nodeRef.get();
            // The node is unlinked even when the task has already been collected.
            if(node != null) {
                node.detach();
            }
            if(r != null) {
                r.run();
            }
        }
    }

    private static class WeakCallbackHandler extends Handler {

        private final WeakReference<Callback> callbackRef;
        WeakCallbackHandler() {
            callbackRef = null;
        }

        WeakCallbackHandler(WeakReference<Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // The no-argument constructor leaves this null, so all messages are ignored.
            if (callbackRef == null) {
                return;
            }
            final Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }
}
