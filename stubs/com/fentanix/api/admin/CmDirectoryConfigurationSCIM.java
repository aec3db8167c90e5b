// Stand-in for the content engine's Java API: a SCIM directory configuration.
package com.fentanix.api.admin;

import java.util.Properties;

public class CmDirectoryConfigurationSCIM extends DirectoryConfiguration {

    public CmDirectoryConfigurationSCIM(Properties data, String name) {
        super(data, name);
    }

    public void set_DirectoryServerHost(String host) {
        set("DirectoryServerHost", host);
    }

    public String get_SCIMAuthenticationURL() {
        return get("SCIMAuthenticationURL");
    }

    public void set_SCIMAuthenticationURL(String url) {
        set("SCIMAuthenticationURL", url);
    }

    public String get_SCIMContextPath() {
        return get("SCIMContextPath");
    }

    public void set_SCIMContextPath(String path) {
        set("SCIMContextPath", path);
    }
}
