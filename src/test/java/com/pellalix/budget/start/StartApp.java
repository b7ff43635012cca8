package com.pellalix.budget.start;

import android.app.Application;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as a user runs it here and plays the steps of -Dsteps=FILE
 * (without it: prints the first screen).
 *
 *   mvn -B -q test -Dtest=StartApp -Dsteps=FILE -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Its name matches none of surefire's default includes, so a plain `mvn test` leaves it out.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    int address = app.getResources().getIdentifier("app_server_address", "string", app.getPackageName());
    String stub = System.getProperty("stub.url");
    if (stub != null && address != 0 && !stub.equals(app.getString(address))) {
      throw new IllegalStateException("the app calls " + app.getString(address) + " (app_server_address) but the"
          + " backend stand-in listens on " + stub + ": start it on that port (-Dstub.port)");
    }
    AppHost host = AppHost.launch(System.out);
    String steps = System.getProperty("steps", "");
    if (steps.isEmpty()) {
      host.step("screen");
    } else {
      host.run(Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8));
    }
  }
}
