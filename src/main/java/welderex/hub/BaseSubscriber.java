/*
 * Base for RxJava Flowable subscribers that accepts one upstream Subscription, lets subclasses
 * request more or cancel through it, and by default requests an unbounded amount on subscribe.
 */
package welderex.hub;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import org.reactivestreams.Subscription;

public abstract class BaseSubscriber<T> implements FlowableSubscriber<T> {
    private Subscription subscription;

    protected final void cancelSubscription() {
        Subscription s = this.subscription;
        // CANCELLED is stored before cancelling, so later requestMore calls reach a placeholder
        // that ignores them.
        this.subscription = SubscriptionHelper.CANCELLED;
        s.cancel();
    }

    protected final void requestMore(long n) {
        if (this.subscription == null)
            return;

        this.subscription.request(n);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (!EndConsumerHelper.validate(subscription, s, getClass()))
            return;

        this.subscription = s;
        this.onStart();
    }

    protected void onStart() {
        this.requestMore(Long.MAX_VALUE);
    }
}
