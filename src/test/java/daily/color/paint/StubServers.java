package daily.color.paint;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Starts the stand-in server (stubs/server/stubserver/StubServer.java) once per test JVM and
 * points the app's host names at it, with no URL in the code changed.
 *
 * The setting: the surefire argLine runs the test JVM with -Djdk.net.hosts.file=target/stubs/hosts<fork number>,
 * so every host name is looked up in that file alone (a name not in it is unknown, so nothing
 * outside is reached), and with -Djavax.net.ssl.trustStore=target/stubs/truststore.p12, so TLS
 * trusts only the certificate made here with the JDK's keytool for the names in
 * stubs/data/hosts.txt. start() takes a free loopback address 127.x.y.z, has the server listen on
 * its ports 80 (http) and 443 (https), and writes the hosts file that maps those names to it.
 *
 * The server class is loaded by the system class loader, so every Robolectric sandbox shares it.
 */
public final class StubServers {

    private static final File DATA = new File("stubs/data");
    private static final File DIR = new File("target/stubs");
    private static final String PASSWORD = "stubserver";

    private StubServers() {
    }

    /** Starts the server unless it runs already; returns its loopback address. */
    public static String start() {
        try {
            Class<?> server = server();
            synchronized (server) {
                String address = (String) server.getMethod("address").invoke(null);
                if (address != null) {
                    return address;
                }
                List<String> hosts = hosts();
                makeKeys(hosts);
                Random random = new Random();
                for (int attempt = 1; address == null; attempt++) {
                    String candidate = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "."
                            + (1 + random.nextInt(254));
                    try {
                        address = (String) server.getMethod("start", String.class, String.class, String.class, String.class)
                                .invoke(null, DATA.getPath(), candidate, new File(DIR, "server.p12").getPath(), PASSWORD);
                    } catch (InvocationTargetException e) {
                        if (!(e.getCause() instanceof BindException) || attempt == 10) {
                            throw e;
                        }
                    }
                }
                StringBuilder lines = new StringBuilder("127.0.0.1 localhost\n");
                for (String host : hosts) {
                    lines.append(address).append(' ').append(host).append('\n');
                }
                Files.write(new File(System.getProperty("jdk.net.hosts.file", new File(DIR, "hosts").getPath())).toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
                return address;
            }
        } catch (Exception e) {
            throw new IllegalStateException("the stub server did not start", e);
        }
    }

    /**
     * Makes the key and the trust store before the test JVM starts (pom.xml runs this in
     * process-test-classes): the JVM reads -Djavax.net.ssl.trustStore once, at its first TLS use.
     */
    public static void main(String[] args) throws Exception {
        makeKeys(hosts());
    }

    private static List<String> hosts() throws IOException {
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA, "hosts.txt").toPath())) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                hosts.add(line.trim());
            }
        }
        return hosts;
    }

    /** http://address, for reaching the server without a host name. */
    public static String baseUrl() {
        return "http://" + start();
    }

    /** Every request the server received, oldest first (see StubServer.requests()). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests() {
        return (List<Map<String, String>>) call("requests");
    }

    /** The POSTs the server received on the path, oldest first, with their form fields. */
    public static List<Map<String, String>> posts(String path) {
        List<Map<String, String>> posts = new ArrayList<>();
        for (Map<String, String> request : requests()) {
            if ("POST".equals(request.get(":method")) && path.equals(request.get(":path"))) {
                posts.add(request);
            }
        }
        return posts;
    }

    public static void clearRequests() {
        call("clearRequests");
    }

    /** Changes the server's tag list version, so the app's stored version no longer matches. */
    public static void setTagsVersion(String versionTag) {
        try {
            server().getMethod("setTagsVersion", String.class).invoke(null, versionTag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the server's next reply on the path stop short, as when the network drops. */
    public static void cutNextBody(String path) {
        start();
        try {
            server().getMethod("cutNextBody", String.class).invoke(null, path);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets (or, with null, removes) a value of the server's remote config. */
    public static void setRemoteConfig(String key, String value) {
        start();
        try {
            server().getMethod("setRemoteConfig", String.class, String.class).invoke(null, key, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(String method) {
        start();
        try {
            return server().getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> server() throws ClassNotFoundException {
        return Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
    }

    /**
     * The server's key and the trust store holding its certificate, for every host name; made
     * again when the host list is newer.
     */
    private static void makeKeys(List<String> hosts) throws IOException, InterruptedException {
        File keyStore = new File(DIR, "server.p12");
        File certificate = new File(DIR, "server.cer");
        File trustStore = new File(DIR, "truststore.p12");
        if (trustStore.lastModified() > new File(DATA, "hosts.txt").lastModified() && keyStore.isFile()) {
            return;
        }
        DIR.mkdirs();
        keyStore.delete();
        certificate.delete();
        trustStore.delete();
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub server", "-ext", "SAN=dns:" + String.join(",dns:", hosts),
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "stub", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", certificate.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", certificate.getPath(),
                "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }
}
