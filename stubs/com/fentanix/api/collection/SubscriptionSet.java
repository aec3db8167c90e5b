// Stand-in for the content engine's Java API: the subscriptions of an object store.
package com.fentanix.api.collection;

import com.fentanix.api.events.Subscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscriptionSet implements Iterable<Subscription> {

    private final List<Subscription> subscriptions = new ArrayList<>();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public Iterator<Subscription> iterator() {
        return subscriptions.iterator();
    }
}
