package com.pellalix.budget.start;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as a device starts the app: the manifest's content providers (Firebase's
 * FirebaseInitProvider among them, which calls FirebaseApp.initializeApp) are created, in initOrder, before
 * Application.onCreate, and the backend stand-in of stubs/server runs on 127.0.0.1 around the test class.
 * Settings: -Dstub.port=N (default 8765, the port the app's app_server_address names), -Dstub=off.
 */
public class AppRunner extends RobolectricTestRunner {
  static final int DEFAULT_STUB_PORT = 8765;

  public AppRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  private Object environment;

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    // Robolectric's AndroidTestEnvironment installs the manifest's providers before Application.onCreate
    // when asked to; its class lives in the sandbox's class loader, hence reflection.
    environment = ((AndroidSandbox) sandbox).getTestEnvironment();
    installContentProviders(true);
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }

  @Override
  protected void finallyAfterTest(FrameworkMethod method) {
    try {
      super.finallyAfterTest(method);
    } finally {
      installContentProviders(false); // the sandbox, and so this setting, is shared with other test classes
    }
  }

  private void installContentProviders(boolean install) {
    try {
      environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, install);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("this Robolectric cannot install content providers", e);
    }
  }

  @Override
  public void run(RunNotifier notifier) {
    Process stub;
    try {
      stub = startStub();
    } catch (Exception e) {
      notifier.fireTestFailure(new Failure(getDescription(), e));
      return;
    }
    try {
      super.run(notifier);
    } finally {
      stop(stub);
    }
  }

  /** Builds stubs/server if its jar is missing or older than its sources, starts it and waits for READY. */
  static Process startStub() throws Exception {
    return startStub(System.currentTimeMillis() + Long.getLong("stub.wait", 300) * 1000);
  }

  private static Process startStub(long deadline) throws Exception {
    if ("off".equals(System.getProperty("stub"))) return null;
    File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
    int port = Integer.getInteger("stub.port", DEFAULT_STUB_PORT);
    // Other builds on this machine run their stand-in on the same port for a while: wait for it.
    for (; ; Thread.sleep(500)) {
      try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
        probe.setReuseAddress(true);
        break;
      } catch (IOException e) {
        if (System.currentTimeMillis() < deadline) continue;
        throw new IllegalStateException("port " + port + " on 127.0.0.1 is taken (is a backend stand-in already"
            + " running?); stop what listens there: the app calls the address in its app_server_address", e);
      }
    }
    File jar = new File(base, "stubs/server/target/backend-stub.jar");
    if (stale(base, jar)) {
      System.out.println("building the backend stand-in (stubs/server) ...");
      Process build = new ProcessBuilder("mvn", "-B", "-q", "-f", "stubs/server/pom.xml", "package")
          .directory(base).redirectErrorStream(true).start();
      String output = new String(build.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (build.waitFor() != 0) throw new IllegalStateException("building stubs/server failed:\n" + output);
    }
    Path dir = Files.createTempDirectory("start-app-");
    Path log = dir.resolve("backend-stub.log");
    Process stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar",
        jar.getPath(), "--port", String.valueOf(port), "--state", dir.resolve("backend-state.json").toString(),
        "--log", log.toString(), "--dictionaries", "src/main/res/raw/base_dictionaries_json")
        .directory(base).redirectErrorStream(true).start();
    Runtime.getRuntime().addShutdownHook(new Thread(stub::destroyForcibly));
    CompletableFuture<String> ready = new CompletableFuture<>();
    StringBuilder early = new StringBuilder();
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8))) {
        for (String line; (line = in.readLine()) != null; ) {
          if (!ready.isDone()) {
            if (line.startsWith("READY ")) ready.complete(line.substring(6).trim());
            else early.append(line).append('\n');
          } else if (line.contains("LETTER") || line.contains("link:")) {
            System.out.println("[backend] " + line.trim()); // mail goes nowhere: show the letters' links
          }
        }
      } catch (IOException ignored) {
        // the stand-in was stopped
      }
      ready.complete(null);
    }, "backend-stub-output");
    reader.setDaemon(true);
    reader.start();
    String url;
    try {
      url = ready.get(60, TimeUnit.SECONDS);
    } catch (Exception e) {
      url = null;
    }
    if (url == null) {
      stub.destroyForcibly();
      if (early.toString().contains("BindException") && System.currentTimeMillis() < deadline) {
        return startStub(deadline); // another build took the port between the probe and the start
      }
      throw new IllegalStateException("the backend stand-in did not start:\n" + early);
    }
    System.setProperty("stub.url", url);
    System.setProperty("stub.log", log.toString()); // its letters (LETTER to=... / link: ...) for tests to follow
    System.out.println("backend stand-in: " + url + " (log " + log + ")");
    return stub;
  }

  static void stop(Process stub) {
    if (stub == null) return;
    stub.destroy();
    try {
      if (!stub.waitFor(5, TimeUnit.SECONDS)) stub.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      stub.destroyForcibly();
      Thread.currentThread().interrupt();
    }
    System.clearProperty("stub.url");
    System.clearProperty("stub.log");
  }

  private static boolean stale(File base, File jar) throws IOException {
    if (!jar.isFile()) return true;
    String[] sources = {"stubs/server/pom.xml", "stubs/server/src", "src/main/java/com/pellalix/budget/serverapi/model",
        "src/main/java/com/pellalix/budget/core/json", "src/main/java/com/pellalix/budget/core/id"};
    for (String source : sources) {
      Path path = new File(base, source).toPath();
      if (!Files.exists(path)) continue;
      try (Stream<Path> files = Files.walk(path)) {
        if (files.anyMatch(f -> f.toFile().lastModified() > jar.lastModified())) return true;
      }
    }
    return false;
  }
}
