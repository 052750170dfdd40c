/*
 * Source of T items; subscribe registers a subscriber to receive them.
 */
package reactive;

public interface Publisher<T> {
    public void subscribe(Subscriber<? super T> subscriber);
}
