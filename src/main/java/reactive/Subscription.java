package reactive;

/**
 * One subscriber's subscription to a Publisher.
 */
public interface Subscription {
}
