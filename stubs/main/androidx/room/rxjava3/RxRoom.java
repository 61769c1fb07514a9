// Stand-in for androidx.room.rxjava3.RxRoom of room-rxjava3 (not served): only createSingle.
package androidx.room.rxjava3;

import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.Callable;

public final class RxRoom {

    private RxRoom() {
    }

    /**
     * A Single that runs the query on each subscribe; anything it throws goes to onError.
     */
    public static <T> Single<T> createSingle(Callable<? extends T> callable) {
        return Single.fromCallable(callable);
    }
}
