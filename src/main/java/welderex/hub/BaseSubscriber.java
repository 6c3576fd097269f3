package welderex.hub;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class BaseSubscriber<T> implements ag0<T> {
    private j72 subscription;

    /**
     * Call only after onSubscribe; before it, s is null and cancel() throws.
     */
    protected final void cancelSubscription() {
        j72 s = this.subscription;
        this.subscription = SubscriptionHelper.CANCELLED;
        s.cancel();
    }

    /**
     * Requests made before onSubscribe are dropped, not queued.
     */
    protected final void requestMore(long n) {
        if (this.subscription == null)
            return;

        this.subscription.request(n);
    }

    @Override
    public final void onSubscribe(j72 s) {
        if (!n50.f(subscription, s, getClass()))
            return;

        this.subscription = s;
        this.onStart();
    }

    /**
     * Long.MAX_VALUE means unbounded demand. Override to request in smaller batches.
     */
    protected void onStart() {
        this.requestMore(Long.MAX_VALUE);
    }
}
