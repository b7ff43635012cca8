package com.pellalix.budget.start;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Users of the backend stand-in for tests run by {@link AppRunner}: made through its HTTP API as another
 * device would, their letters read from its log, and the app brought to its main screen as a user does.
 */
public final class Users {
  public static final String PASSWORD = "secret12";

  private Users() {
  }

  /** Registers the address with the stand-in and opens the link of its verification letter. */
  public static void registerVerified(String address, String firstName) throws IOException {
    post("v1/Registration/Register", "{\"contact\":\"" + address + "\",\"first_name\":\"" + firstName
        + "\",\"last_name\":\"\",\"password\":\"" + PASSWORD + "\"}", null);
    get(lastLink(address, "verify"));
  }

  /**
   * A verified user logs in on the login screen and answers the first-run onboarding with its defaults
   * (the offered currency, 100 cash, 250 on the card, my own budget): the host is left on the main screen.
   */
  public static AppHost loggedIn(String address) throws IOException {
    registerVerified(address, "Jo");
    AppHost host = logIn(address);
    passOnboarding(host);
    return host;
  }

  /** A registered user launches the app and logs in on the login screen. */
  public static AppHost logIn(String address) throws IOException {
    AppHost host = AppHost.launch(System.out);
    host.step("tap loginWithExistingUser");
    host.step("type loginInput " + address);
    host.step("type passwordInput " + PASSWORD);
    host.step("tap btnLogin");
    host.step("wait 2");
    return host;
  }

  /** The first-run onboarding answered with its defaults, from its first page to the main screen. */
  public static void passOnboarding(AppHost host) throws IOException {
    host.step("tap btnSkip");
    host.step("tap btnNext");
    host.step("type amount 100");
    host.step("tap btnNext");
    host.step("type amount 250");
    host.step("tap btnNext");
    host.step("tap btnNext");
    host.step("wait 2");
  }

  /** Logs a verified user in from another device: the Authorization header for its calls (see post). */
  public static String token(String address) throws IOException {
    String answer = post("v1/Authorization/Login", "{\"login\":\"" + address + "\",\"password\":\"" + PASSWORD
        + "\",\"device_type_id\":1,\"device_name\":\"other\"}", null);
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"token\"\\s*:\\s*\"([^\"]+)\"").matcher(answer);
    if (!m.find()) throw new IllegalStateException("no session for " + address + ": " + answer);
    return "Token=" + m.group(1);
  }

  /** The link of the last letter of a kind (verify, restore) sent to the address, or null. */
  public static String lastLink(String address, String kind) throws IOException {
    List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
    String link = null;
    boolean toAddress = false;
    for (String line : lines) {
      if (line.contains(" LETTER ")) {
        toAddress = line.contains("to=" + address + " ");
      } else if (toAddress && line.trim().startsWith("link: ") && line.contains("/" + kind + "?")) {
        link = line.trim().substring(6);
      }
    }
    return link;
  }

  public static String get(String link) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Posts JSON to the stand-in's API (path like v1/Friends/...), with a session token where given. */
  public static String post(String path, String json, String token) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.url") + path).openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json");
    if (token != null) c.setRequestProperty("Authorization", token);
    try (OutputStream out = c.getOutputStream()) {
      out.write(json.getBytes(StandardCharsets.UTF_8));
    }
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
