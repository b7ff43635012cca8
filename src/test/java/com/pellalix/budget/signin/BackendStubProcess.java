package com.pellalix.budget.signin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the backend stand-in (stubs/server) as its own process on 127.0.0.1:8765, the address the
 * app's app_server_address names, and keeps its log lines (the letters it would send).
 */
public final class BackendStubProcess {

    public static final int PORT = 8765;

    private final Process process;
    private final List<String> lines = new ArrayList<>();

    private BackendStubProcess(Process process) {
        this.process = process;
    }

    public static BackendStubProcess start() throws Exception {
        File root = new File(System.getProperty("user.dir"));
        File jar = new File(root, "stubs/server/target/backend-stub.jar");
        if (!jar.exists()) {
            Process build = new ProcessBuilder("mvn", "-B", "-o", "-q", "-f", "stubs/server/pom.xml", "package")
                    .directory(root).inheritIO().start();
            if (build.waitFor() != 0) {
                throw new IllegalStateException("stubs/server did not build");
            }
        }
        File state = Files.createTempFile("backend-stub", ".json").toFile();
        state.delete();
        // Other builds on this machine may hold the port for a while: wait for it.
        long deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5);
        while (true) {
            waitForFreePort(deadline);
            Process p = new ProcessBuilder("java", "-jar", jar.getPath(), "--port", String.valueOf(PORT),
                    "--state", state.getPath(), "--dictionaries", "src/main/res/raw/base_dictionaries_json")
                    .directory(root).redirectErrorStream(true).start();
            BackendStubProcess stub = new BackendStubProcess(p);
            if (stub.awaitReady()) {
                return stub;
            }
            p.destroy();
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("backend stand-in did not start: " + stub.log());
            }
        }
    }

    private static void waitForFreePort(long deadline) throws InterruptedException {
        while (true) {
            try (ServerSocket socket = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress())) {
                return;
            } catch (IOException busy) {
                if (System.currentTimeMillis() > deadline) {
                    return;
                }
                Thread.sleep(500);
            }
        }
    }

    private boolean awaitReady() throws InterruptedException {
        final Object lock = this;
        final boolean[] ready = {false};
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (lock) {
                        lines.add(line);
                        if (line.startsWith("READY ")) {
                            ready[0] = true;
                        }
                        lock.notifyAll();
                    }
                }
            } catch (IOException ignored) {
            }
            synchronized (lock) {
                lock.notifyAll();
            }
        });
        reader.setDaemon(true);
        reader.start();
        long deadline = System.currentTimeMillis() + 30000;
        synchronized (lock) {
            while (!ready[0] && process.isAlive() && System.currentTimeMillis() < deadline) {
                lock.wait(200);
            }
            return ready[0];
        }
    }

    public synchronized String log() {
        return String.join("\n", lines);
    }

    /** The link of the last letter to this address whose link path starts with kind ("verify", "restore"). */
    public synchronized String lastLink(String email, String kind) {
        String link = null;
        boolean toThisAddress = false;
        Pattern linkLine = Pattern.compile("link: (http://\\S+/" + kind + "\\?code=\\S+)");
        for (String line : lines) {
            if (line.startsWith("LETTER ") || line.contains(" LETTER ")) {
                toThisAddress = line.contains("to=" + email);
            }
            Matcher m = linkLine.matcher(line);
            if (toThisAddress && m.find()) {
                link = m.group(1);
            }
        }
        return link;
    }

    /** Opens a letter's link as the mail reader would (GET). */
    public static String open(String link) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
