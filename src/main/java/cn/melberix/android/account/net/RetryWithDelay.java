/*
 * Supplies a function that turns a stream of errors into retry signals: each error waits a longer
 * delay before the source is retried, until the retry budget is used up, and then the error is
 * passed on.
 */
package cn.melberix.android.account.net;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class RetryWithDelay implements Function<Flowable<? extends Throwable>, Publisher<?>> {

    private int maxRetries;

    private int retryDelayMillis;

    /**
     * Kept on the instance and never reset, so reusing one instance, or sharing it between
     * streams, counts all their errors against a single budget.
     */
    private int retryCount;

    public RetryWithDelay() {
        this.maxRetries = 10;
        // Defaults: up to 10 retries, with a base delay of 1000 ms.
        this.retryDelayMillis = 1 * 1000;
        this.retryCount = 0;
    }

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> flowable) throws Exception {
        return flowable.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) throws Exception {
                //设置最大的重试次数，如果大于maxRetries，则重试结束，不再重试
                if (++retryCount <= maxRetries) {
                    //当发生异常时，进行重试，重试的时间间隔会逐渐增长
                    return Flowable.timer(retryDelayMillis * retryCount, TimeUnit.MILLISECONDS);
                }
                return Flowable.error(throwable);
            }
        });
    }
}
