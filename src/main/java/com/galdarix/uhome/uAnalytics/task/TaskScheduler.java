package com.galdarix.uhome.uAnalytics.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/***
 * 处理缓存线程任务控制
 *
 */
public class TaskScheduler {
    private ScheduledExecutorService executor;

    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        if (executor == null){
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor.schedule(command, delay, unit);
    }
}
