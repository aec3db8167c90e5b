// Stand-in for the content engine's server: every object reads and writes its values in one
// java.util.Properties file, named by the system property cpe.domain.file, under its own key prefix.
package com.fentanix.api.core;

import com.fentanix.api.exception.EngineRuntimeException;
import com.fentanix.api.exception.ExceptionCode;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class EngineObject {

    private static final String DATA_FILE_PROPERTY = "cpe.domain.file";

    protected final Properties data;
    protected final String prefix;

    protected EngineObject(Properties data, String prefix) {
        this.data = data;
        this.prefix = prefix;
    }

    protected String get(String name) {
        return data.getProperty(prefix + name);
    }

    protected void set(String name, String value) {
        data.setProperty(prefix + name, value);
    }

    /** A comma-separated value as a list; empty when the key is missing. */
    protected List<String> list(String name) {
        List<String> values = new ArrayList<>();
        String value = get(name);
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.isBlank()) {
                    values.add(item.trim());
                }
            }
        }
        return values;
    }

    protected static Path dataFile() {
        String file = System.getProperty(DATA_FILE_PROPERTY);
        if (file == null) {
            throw new EngineRuntimeException(null, ExceptionCode.E_UNEXPECTED_EXCEPTION,
                    new Object[]{"no server: system property " + DATA_FILE_PROPERTY + " is not set"});
        }
        return Path.of(file);
    }

    protected static Properties load() {
        Path file = dataFile();
        try (Reader reader = Files.newBufferedReader(file)) {
            Properties properties = new Properties();
            properties.load(reader);
            return properties;
        } catch (IOException e) {
            throw new EngineRuntimeException(e, ExceptionCode.E_UNEXPECTED_EXCEPTION, new Object[]{file});
        }
    }

    /** Writes every value of this object's data whose key starts with keyPrefix back to the file. */
    protected static synchronized void save(Properties data, String keyPrefix) {
        Properties server = load();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(keyPrefix)) {
                server.setProperty(key, data.getProperty(key));
            }
        }
        Path file = dataFile();
        try (Writer writer = Files.newBufferedWriter(file)) {
            server.store(writer, null);
        } catch (IOException e) {
            throw new EngineRuntimeException(e, ExceptionCode.E_UNEXPECTED_EXCEPTION, new Object[]{file});
        }
    }

    /** Re-reads the named values of this object from the file. */
    public void fetchProperties(String[] names) {
        Properties server = load();
        for (String name : names) {
            String value = server.getProperty(prefix + name);
            if (value != null) {
                set(name, value);
            }
        }
    }

    protected static EngineRuntimeException notFound(String type, String name) {
        return new EngineRuntimeException(null, ExceptionCode.E_OBJECT_NOT_FOUND, new Object[]{type, name});
    }
}
