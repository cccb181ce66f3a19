package com.ishumei.task;

/**
 * 可同步或异步执行的任务。
 * 用法：继承该类，实现run()，再调用dispatch()。
 */

abstract public class DeferredTask<T> implements Runnable {

    public int queueIndex = -1;
    public boolean async = false;
    public boolean ordered = false;
    public long delayMillis = 0;
    public boolean urgent = false;
    public T result = null;

    public DeferredTask(boolean async, int queueIndex) {
        this.async = async;
        this.queueIndex = queueIndex;
        this.ordered = false;
        this.delayMillis = 0;
        this.urgent = false;
    }

    public DeferredTask(boolean async, int queueIndex, boolean ordered, long delayMillis, boolean urgent) {
        this.async = async;
        this.queueIndex = queueIndex;
        this.ordered = ordered;
        this.delayMillis = delayMillis;
        this.urgent = urgent;
    }

    public final void dispatch() {
        if (!async) {
            run();
        } else {
            TaskScheduler.getInstance().enqueue(this, queueIndex, ordered, delayMillis, urgent);
        }
    }

    public final void setResult (T result) {
        this.result = result;
    }
}
