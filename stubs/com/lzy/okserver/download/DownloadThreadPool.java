// Replacement for OkServer 2.x's download thread pool, written from the app's calls:
// OkDownload.getInstance().getThreadPool().setCorePoolSize(n) sets how many downloads run at once.
package com.lzy.okserver.download;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadThreadPool {
    private final ThreadPoolExecutor executor;

    public DownloadThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "okdownload-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    public synchronized void setCorePoolSize(int corePoolSize) {
        int n = Math.max(1, corePoolSize);
        if (n > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(n);
            executor.setCorePoolSize(n);
        } else {
            executor.setCorePoolSize(n);
            executor.setMaximumPoolSize(n);
        }
    }

    Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
