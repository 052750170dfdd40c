package reactive;

/**
 * One subscriber's subscription to a Publisher: asks for n more items, or stops the stream.
 */
public interface Subscription {
    void request(long n);

    void cancel();
}
