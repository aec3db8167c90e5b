// Stand-in for the content engine's Java API: a connection only keeps the URI it was made with.
package com.fentanix.api.core;

import java.io.Serializable;

public class Connection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String uri;

    Connection(String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }
}
