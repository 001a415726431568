/*
 * Runs RouteTask objects on a thread pool and lets at most 64 of them be in the running deque at
 * once. enqueue starts a task straight away while fewer than 64 are running; otherwise the task
 * waits in the ready deque. A task leaves the running deque only through finished, which then
 * calls promoteCalls to start waiting tasks in arrival order. So each started task must report
 * finished once, or its slot stays taken.
 */
package com.oplus.epona;

import route.RouteChain;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RouteDispatcher {
    private final int maxRequests = 64;
    private ExecutorService executorService;
    private ArrayDeque<RouteChain.RouteTask> readyAsyncCalls = new ArrayDeque<>();
    private ArrayDeque<RouteChain.RouteTask> runningAsyncCalls = new ArrayDeque<>();

    public RouteDispatcher() {
        this.executorService = obtainExecutorService();
    }

    /**
     * Runs from the constructor; the null check means the pool is built only once per dispatcher.
     */
    private synchronized ExecutorService obtainExecutorService() {
        if (this.executorService == null) {
            // Zero core threads and a SynchronousQueue mean each execute hands the task to an idle
            // thread or starts a new one, and idle threads end after 60 seconds. The 64 limit in
            // this class is what bounds how many threads it uses at once.
            this.executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory("Epona Route", false));
        }
        return this.executorService;
    }

    private static Thread newThread(String name, Boolean daemon, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon.booleanValue());
        return thread;
    }

    private ThreadFactory threadFactory(String name, Boolean daemon) {
        // Each pool thread is named "Epona Route" and is not a daemon.
        return runnable -> RouteDispatcher.newThread(name, daemon, runnable);
    }

    // Moves waiting tasks into the running queue while it is below the limit.
    private synchronized void promoteCalls() {
        // A full running deque leaves every waiting task where it is.
        if (this.runningAsyncCalls.size() >= 64) {
            return;
        }
        if (this.readyAsyncCalls.isEmpty()) {
            return;
        }

        // Tasks are moved from the front, so the one that waited longest starts first, until the
        // running count reaches 64 again.
        Iterator<RouteChain.RouteTask> i = this.readyAsyncCalls.iterator();
        while (i.hasNext()) {
            RouteChain.RouteTask call = i.next();
            this.runningAsyncCalls.add(call);
            this.executorService.execute(call);
            this.readyAsyncCalls.remove(call);
            if (this.runningAsyncCalls.size() >= 64) {
                return;
            }
        }
    }

    /**
     * For example, with 63 running the task starts and makes 64; the next task waits until a
     * finished call frees a slot.
     */
    public synchronized void enqueue(RouteChain.RouteTask task) {
        if (this.runningAsyncCalls.size() < 64) {
            this.runningAsyncCalls.add(task);
            this.executorService.execute(task);
        } else {
            this.readyAsyncCalls.add(task);
        }
    }

    /**
     * Removes the task from the running queue; a cancelled task also leaves the waiting queue.
     */
    public void finished(RouteChain.RouteTask call, boolean cancel) {
        // Removal is done under the lock. promoteCalls runs after the block and takes the lock
        // itself.
        synchronized (this) {
            this.runningAsyncCalls.remove(call);
            if (cancel) {
                this.readyAsyncCalls.remove(call);
            }
        }
        // Tries to start waiting tasks in the freed slot.
        promoteCalls();
    }

    RouteChain newChain(Request request) {
        return RouteChain.create(this, request);
    }

    /**
     * Empty here, so start and end of a route do nothing unless a subclass overrides them.
     */
    public void onRouteStart(RouteChain chain) {
    }

    public void onRouteEnd(RouteChain chain) {
    }

}
