// Stand-in for the content engine's Java API: an event subscription of an object store.
package com.fentanix.api.events;

import com.fentanix.api.constants.RefreshMode;
import com.fentanix.api.core.EngineObject;

import java.util.Properties;

public class Subscription extends EngineObject {

    public Subscription(Properties data, String id) {
        super(data, "subscription." + id + ".");
    }

    public String get_DisplayName() {
        return get("DisplayName");
    }

    public void set_IsEnabled(boolean enabled) {
        set("IsEnabled", String.valueOf(enabled));
    }

    public void save(RefreshMode mode) {
        save(data, prefix);
    }
}
