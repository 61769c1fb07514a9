package com.telbevan.library.utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//如果一个请求多个响应的话，通过事务ID进行标识
public class TransactionIDUtils {
    /**
     * Static, so every instance shares one counter and its lock; each thread keeps the ID its own
     * last execute set.
     */
    private static int TID = 0;

    private static final Lock mLock = new ReentrantLock();//独占锁

    private static final ThreadLocal<Integer> mThreadTID = ThreadLocal.withInitial(() -> 0);

    public TransactionIDUtils() {
    }

    public void execute() {
        try {
            mLock.lock();//获取锁，看似无用也得保留。因为会有多个线程进行访问
            // The counter climbs to 32769, then wraps to 0 on the next call.
            if (TID > 32768)
                TID = 0;
            else
                TID++;
            mThreadTID.set(TID);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();//释放锁
        }
    }


    /**
     * The ID set by this thread's last execute, even while other threads go on counting.
     */
    public int getTID() {
        return mThreadTID.get();
    }
}
