/*
 * Consumer callbacks for a subscription, for items, for completion and for errors.
 */
package reactive;

public interface Subscriber<T> {
    void onComplete();
    void onError(Throwable throwable);
    void onNext(T t);
    void onSubscribe(Subscription subscription);
}
