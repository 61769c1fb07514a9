package com.telbevan.library.utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//如果一个请求多个响应的话，通过事务ID进行标识
public class TransactionIDUtils {
    /**
     * Static, so every instance shares one counter, while each instance has its own lock.
     */
    private static int TID = 0;

    private Lock mLock = new ReentrantLock();//独占锁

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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();//释放锁
        }
    }


    /**
     * Read without the lock, so another thread may be incrementing at the same moment.
     */
    public int getTID() {
        return TID;
    }
}
