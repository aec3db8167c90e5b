// Stand-in for the content engine's Java API: the P8 domain held in the stand-in server's file.
package com.fentanix.api.core;

import com.fentanix.api.admin.CmDirectoryConfigurationSCIM;
import com.fentanix.api.admin.DirectoryConfiguration;
import com.fentanix.api.constants.RefreshMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Domain extends EngineObject {

    Domain(Properties data) {
        super(data, "domain.");
    }

    /** The directory configurations share this domain's data, so save() writes their changes. */
    public List<DirectoryConfiguration> get_DirectoryConfigurations() {
        List<DirectoryConfiguration> directories = new ArrayList<>();
        for (String name : list("DirectoryConfigurations")) {
            if ("SCIM".equals(data.getProperty("directory." + name + ".DirectoryServerType"))) {
                directories.add(new CmDirectoryConfigurationSCIM(data, name));
            } else {
                directories.add(new DirectoryConfiguration(data, name));
            }
        }
        return directories;
    }

    public void save(RefreshMode mode) {
        save(data, "directory.");
    }
}
