// Stand-in for the content engine's Java API: an object store and its event subscriptions.
package com.fentanix.api.core;

import com.fentanix.api.collection.SubscriptionSet;
import com.fentanix.api.events.Subscription;

import java.util.Properties;

public class ObjectStore extends EngineObject {

    ObjectStore(Properties data, String name) {
        super(data, "objectstore." + name + ".");
    }

    public com.fentanix.api.property.Properties getProperties() {
        return new com.fentanix.api.property.Properties(data, prefix);
    }

    public SubscriptionSet get_Subscriptions() {
        SubscriptionSet subscriptions = new SubscriptionSet();
        for (String id : list("Subscriptions")) {
            subscriptions.add(new Subscription(data, id));
        }
        return subscriptions;
    }
}
