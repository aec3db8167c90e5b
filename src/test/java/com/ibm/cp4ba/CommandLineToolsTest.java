/*
 * Tests the UpdateDirectory and ContentEmitterUpdate command-line tools against a copy of the
 * sample domain file. Each test gets its own temporary copy, which the system property
 * cpe.domain.file points to. run captures System.out while a tool's main runs. Outcomes are
 * checked from the printed text and by reloading the file, so the tests see what was actually
 * written.
 */
package com.ibm.cp4ba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentanix.api.core.Factory;
import com.fentanix.api.core.ObjectStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineToolsTest {

    /**
     * These server arguments follow the option in this order. The last one appears as the
     * namespace in the service hosts expected after POSTUPGRADE.
     */
    private static final String[] CPE = {"cpe.example", "9443", "CEAdmin", "secret", "cp4ba"};

    @TempDir
    Path dir;
    Path data;

    @BeforeEach
    void copySample() throws IOException {
        // Each test works on a fresh copy, so changes never reach the sample or other tests. The
        // relative path needs the project root as the working directory.
        data = Files.copy(Paths.get("stubs/p8domain.properties"), dir.resolve("p8domain.properties"));
        System.setProperty("cpe.domain.file", data.toString());
    }

    @AfterEach
    void clearServer() {
        // The property is JVM-wide; clearing it keeps one test's file from leaking into the next.
        System.clearProperty("cpe.domain.file");
    }

    /**
     * Calling with no arguments selects ContentEmitterUpdate, and any arguments select
     * UpdateDirectory. The original System.out is restored in finally even if main throws.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            if (args.length == 0) {
                ContentEmitterUpdate.main(args);
            } else {
                UpdateDirectory.main(args);
            }
        } finally {
            System.setOut(out);
        }
        return text.toString();
    }

    /**
     * For example, updateDirectory("PREUPGRADE", "h", "h:443") gives eight elements: the option at
     * 0, the five server values at 1 to 5, and the extras at 6 and 7.
     */
    private static String[] updateDirectory(String option, String... more) {
        String[] args = new String[1 + CPE.length + more.length];
        args[0] = option;
        System.arraycopy(CPE, 0, args, 1, CPE.length);
        System.arraycopy(more, 0, args, 1 + CPE.length, more.length);
        return args;
    }

    /**
     * The file is reloaded from disk, so assertions see what the tool saved rather than any
     * in-memory state.
     */
    private Properties saved() throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(data)) {
            properties.load(reader);
        }
        return properties;
    }

    /** Both SCIM directories hold the given values, and the LDAP directory is untouched. */
    private void assertScimDirectories(String host, String authUrl, String contextPath) throws IOException {
        Properties p = saved();
        for (String scim : new String[]{"SCIM1", "SCIM2"}) {
            assertEquals(host, p.getProperty("directory." + scim + ".DirectoryServerHost"));
            assertEquals(authUrl, p.getProperty("directory." + scim + ".SCIMAuthenticationURL"));
            assertEquals(contextPath, p.getProperty("directory." + scim + ".SCIMContextPath"));
        }
        // The LDAP directory keeping its host shows the tool changed SCIM directories only.
        assertEquals("ldap.example", p.getProperty("directory.LDAP1.DirectoryServerHost"));
    }

    @Test
    void scimEnabledTellsWhetherTheDomainHasScimDirectories() throws IOException {
        assertTrue(run(updateDirectory("SCIMENABLED")).contains("TRUE : The p8domain is configured with a scim directory"));

        Properties ldapOnly = saved();
        // Only LDAP1 is left in the domain's directory list. The SCIM keys stay in the file but
        // are no longer listed, so the domain counts as having no SCIM directory.
        ldapOnly.setProperty("domain.DirectoryConfigurations", "LDAP1");
        try (Writer writer = Files.newBufferedWriter(data)) {
            ldapOnly.store(writer, null);
        }
        assertTrue(run(updateDirectory("SCIMENABLED")).contains("FALSE : The p8domain is not configured with a scim directory"));
        assertTrue(run(updateDirectory("POSTUPGRADE")).contains("FALSE : The p8domain is not configured"));
    }

    @Test
    void preUpgradeRewritesEveryScimHostAndAuthUrl() throws IOException {
        String out = run(updateDirectory("PREUPGRADE", "cp-console.apps.example", "cp-console.apps.example:443"));

        assertTrue(out.contains("Successfully updated scim configuration"));
        assertScimDirectories("cp-console.apps.example", "https://cp-console.apps.example:443/idprovider/v1/auth/token",
                "idmgmt/identity/api/v1/scim/");
    }

    @Test
    void postUpgradePointsScimDirectoriesAtTheNamespaceServices() throws IOException {
        // POSTUPGRADE is expected to give the same namespace-based values with or without the two
        // extra arguments.
        String[][] runs = {updateDirectory("POSTUPGRADE"),
                updateDirectory("POSTUPGRADE", "icp-management-ingress", "https://icp-management-ingress:443/idprovider/v1/auth/token")};
        for (String[] args : runs) {
            // The sample is copied again before each run, so the second run starts from the
            // original rather than the first run's output. REPLACE_EXISTING is needed because the
            // file already exists.
            Files.copy(Paths.get("stubs/p8domain.properties"), data, StandardCopyOption.REPLACE_EXISTING);

            assertTrue(run(args).contains("Successfully updated scim configuration"));
            assertScimDirectories("platform-identity-management.cp4ba.svc",
                    "https://platform-identity-provider.cp4ba.svc:4300/v1/auth/token", "identity/api/v1/scim/");
        }
    }

    @Test
    void contentEmitterUpdateEnablesOnlyTheEmitterSubscription() throws IOException {
        // With no arguments, the emitter tool is expected to find OS01, enable SUB1 and leave SUB2
        // disabled.
        assertTrue(run().contains("Found Object Store:: OS01"));

        Properties p = saved();
        assertEquals("true", p.getProperty("subscription.SUB1.IsEnabled"));
        assertEquals("false", p.getProperty("subscription.SUB2.IsEnabled"));
    }

    @Test
    void subscriptionsAreFoundIgnoringCaseAndAnUnknownNameSavesNothing() throws IOException {
        // The store is fetched directly so that setSubscriptionEnabled can be called without a
        // main run.
        ObjectStore store = Factory.ObjectStore.fetchInstance(
                Factory.Domain.fetchInstance(Factory.Connection.getConnection("https://cpe.example/"), "P8DOMAIN", null), "OS01", null);

        // An unknown display name gives null and saves nothing, so SUB2 stays disabled in the
        // file.
        assertNull(ContentEmitterUpdate.setSubscriptionEnabled(store, "No Such Subscription", true));
        assertEquals("false", saved().getProperty("subscription.SUB2.IsEnabled"));

        // A name differing only in case still matches the workflow subscription, which is returned
        // and saved as enabled.
        assertEquals("Workflow Subscription", ContentEmitterUpdate.setSubscriptionEnabled(store, "workflow SUBSCRIPTION", true).get_DisplayName());
        assertEquals("true", saved().getProperty("subscription.SUB2.IsEnabled"));
    }

    @Test
    void checkedMistakesAreReported() {
        // Too few server arguments, or PREUPGRADE without its two extras, is reported as missing
        // arguments.
        assertTrue(run("SCIMENABLED", "cpe.example", "9443").contains("FAILED: Missing arguments"));
        assertTrue(run(updateDirectory("PREUPGRADE")).contains("FAILED: Missing arguments"));
        assertTrue(run(updateDirectory("REWRITE", "a", "b")).contains("FAILED: Not a valid option REWRITE"));
        assertTrue(run(updateDirectory("REWRITE")).contains("Valid options: SCIMENABLED, POSTUPGRADE, PREUPGRADE"));

        // With the property cleared, the stub's dataFile throws, so both tools are expected to
        // report that the connection failed.
        System.clearProperty("cpe.domain.file");
        assertTrue(run(updateDirectory("SCIMENABLED")).contains("FAILED: To establish connection."));
        assertTrue(run().contains("FAILED: To establish connection."));
    }
}
