package garteto;

import java.util.concurrent.Executor;

/** Event bus which performs type-safe event dispatching given a subscription. */
public interface EventBus
{
    /**
     * Subscribe your subscriber to the type of event it is listening to.
     *
     * @param classType The type of event class.
     * @param <T> The type of event that is published to all subscribers.
     */
    <T> void subscribe(Class<T> classType, Publisher<? super T> subscriber);

    /**
     * Subscribe your subscriber to the type of event, with events delivered on the given executor.
     *
     * @param classType The object subscription class.
     * @param priority The executor on which events are delivered.
     * @param subscriber The subscriber which listens for events.
     */
    <T> void subscribeOn(Class<T> classType, Executor priority, Publisher<? super T> subscriber);


    /**
     * Unsubscribe your subscriber from your subscription.
     *
     * @param classType The subscription class.
     */
    <T> void unsubscribe(Class<T> classType, Publisher<? super T> subscriber);
}
