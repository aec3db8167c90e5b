// Stand-in for the content engine's Java API: the properties an object holds.
package com.fentanix.api.property;

import com.fentanix.api.core.EngineObject;

public class Properties extends EngineObject {

    public Properties(java.util.Properties data, String prefix) {
        super(data, prefix);
    }

    public boolean isPropertyPresent(String name) {
        return get(name) != null;
    }
}
