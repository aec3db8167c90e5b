// Stand-in for the content engine's Java API: fetching a domain reads the stand-in server's file anew;
// an object store shares the data of the domain it is fetched from.
package com.fentanix.api.core;

public class Factory {

    public static class Connection {
        public static com.fentanix.api.core.Connection getConnection(String uri) {
            return new com.fentanix.api.core.Connection(uri);
        }
    }

    public static class Domain {
        /** A null name means the domain in the file. */
        public static com.fentanix.api.core.Domain fetchInstance(com.fentanix.api.core.Connection connection, String name, Object filter) {
            com.fentanix.api.core.Domain domain = new com.fentanix.api.core.Domain(EngineObject.load());
            if (name != null && !name.equals(domain.get("Name"))) {
                throw EngineObject.notFound("Domain", name);
            }
            return domain;
        }
    }

    public static class ObjectStore {
        public static com.fentanix.api.core.ObjectStore fetchInstance(com.fentanix.api.core.Domain domain, String name, Object filter) {
            if (!domain.list("ObjectStores").contains(name)) {
                throw EngineObject.notFound("ObjectStore", name);
            }
            return new com.fentanix.api.core.ObjectStore(domain.data, name);
        }
    }
}
