// Stand-in for the content engine's Java API: a directory configuration of the P8 domain.
package com.fentanix.api.admin;

import com.fentanix.api.core.EngineObject;

import java.util.Properties;

public class DirectoryConfiguration extends EngineObject {

    private final String name;

    public DirectoryConfiguration(Properties data, String name) {
        super(data, "directory." + name + ".");
        this.name = name;
    }

    public String get_SymbolicName() {
        return name;
    }

    public String get_DirectoryServerHost() {
        return get("DirectoryServerHost");
    }

    public String get_DirectoryServerType() {
        return get("DirectoryServerType");
    }

    public Integer get_DirectoryServerPort() {
        return Integer.valueOf(get("DirectoryServerPort"));
    }
}
