/*
 * Turns a callback-style task into a blocking call. await gives the task a callback bound to
 * complete, then blocks in get until the callback delivers a value; if the callback never fires,
 * the caller waits indefinitely.
 */
package com.heytap.cloud.commonbase.utils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * @描述: 需要回调结果的任务，通过它将回调转为阻塞调用结果；
 */
public class CallbackFuture<V> extends CompletableFuture<V> {

    /**
     * 执行一个回调形式，转阻塞调用的任务。
     */
    public V await(Task<V> task) throws ExecutionException, InterruptedException {
        task.execute(super::complete);
        return get();
    }

    /**
     * 任务执行接口
     */
    @FunctionalInterface
    public interface Task<V> {
        void execute(Callback2<V> callback);
    }

    /**
     * 回调函数，带一个执行结果
     */
    @FunctionalInterface
    public interface Callback2<V> {
        void accept(V arg1);
    }
}
