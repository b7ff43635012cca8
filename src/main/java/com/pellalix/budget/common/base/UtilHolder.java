/*
 * Process-wide singleton that owns the app Log implementation and installs a chained default
 * uncaught exception handler. runInit takes a Context: it reads the crash-to-file setting and
 * crash directory, remembers the existing default handler, looks up the analytics service and then
 * installs its own handler. On a crash that handler writes the stack trace to a file when enabled,
 * sends a fatal analytics hit, forwards to each collected base handler and finally to the
 * remembered system handler. Until runInit has run, crash handling stays with the platform and
 * both analytics methods send nothing.
 */
package com.pellalix.budget.common.base;

import android.content.Context;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.analytics.google.GoogleAnalyticsAppService;
import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.common.base.impl.LogImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class UtilHolder {

    private final Log logInstance = new LogImpl();

    /**
     * Can be switched at any time through setSaveCrashOnSdcard; volatile so the crashing thread
     * sees the latest value.
     */
    private volatile boolean isSaveCrashOnSdcard = false;
    private volatile File crashDir;

    private final Thread.UncaughtExceptionHandler stubExceptionHandler = new StubUncaughtExceptionHandler();

    /**
     * Synchronized because handlers are added in runInit and read by whichever thread crashes.
     */
    private final List<Thread.UncaughtExceptionHandler> baseExceptionHandlers =
            Collections.synchronizedList(new LinkedList<Thread.UncaughtExceptionHandler>());
    /**
     * Default handler found at the start of runInit; it is called last so the platform still
     * handles the crash after the app's own reporting.
     */
    private volatile Thread.UncaughtExceptionHandler systemExceptionHandler;

    private volatile GoogleAnalyticsAppService googleAnalyticsAppService;
    private volatile GoogleAnalyticsExceptionParser googleAnalyticsExceptionParser;

    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {

            logOnSdCard(throwable);
            logGoogleAnalyticsException(throwable, true);

            // Each base handler is wrapped in its own try so one failing handler cannot stop the
            // later ones or the system handler.
            for(Thread.UncaughtExceptionHandler uncaughtExceptionHandler : baseExceptionHandlers){
                if(uncaughtExceptionHandler != null){
                    try{
                        android.util.Log.w("Budget", "Uncaught exception to " + uncaughtExceptionHandler);
                        uncaughtExceptionHandler.uncaughtException(thread, throwable);
                    } catch (Throwable e){
                        android.util.Log.w("Budget", e);
                    }
                }
            }
            if(systemExceptionHandler != null){
                systemExceptionHandler.uncaughtException(thread, throwable);
            }
        }
    };

    private static final UtilHolder instance = new UtilHolder();

    public static UtilHolder getInstance(){
        return instance;
    }

    public void runInit(Context context){
        this.isSaveCrashOnSdcard = DevUtil.isSaveCrashOnSdCard(context);
        this.crashDir = context.getExternalFilesDir("crash_report");
        // Captured before any replacement, so the chain ends with the handler that was default
        // when runInit started.
        this.systemExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // With the stub installed first, a handler that the analytics lookup below sets as default
        // replaces the stub and is the one collected at the add call; if none is set, the stub
        // itself is collected and does nothing.
        Thread.setDefaultUncaughtExceptionHandler(stubExceptionHandler);

        try {
            googleAnalyticsAppService = ApplicationContext.getInstance(context)
                    .getStaticSingleton(GoogleAnalyticsAppService.class);
            googleAnalyticsExceptionParser = new GoogleAnalyticsExceptionParser(context, null);

        } catch (Exception e) {
            Log.getInstance().warning(e);
        }
        // Whatever is default at this point becomes a base handler, called before the system
        // handler on a crash.
        baseExceptionHandlers.add(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(stubExceptionHandler);
        // From here every thread without its own handler reports through the chained handler
        // above.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    public void setSaveCrashOnSdcard(boolean saveCrashOnSdcard) {
        this.isSaveCrashOnSdcard = saveCrashOnSdcard;
    }

    Log getLogInstance() {
        return logInstance;
    }

    /**
     * Sends a non-fatal exception hit carrying only the given text; nothing is sent while the
     * service or its tracker is null.
     */
    public void logGoogleAnalyticsWarning(String warn) {
        Tracker t = googleAnalyticsAppService == null ? null : googleAnalyticsAppService.getTracker();
        if (t != null) {
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(warn)
                    .setFatal(false)
                    .build()
            );
        }
    }

    /**
     * Writes one file per crash into the crash_report directory; any failure is logged as a
     * warning and never rethrown from inside the crash handler.
     */
    private void logOnSdCard(Throwable throwable){
        try {
            if (isSaveCrashOnSdcard) {
                String strTrace = android.util.Log.getStackTraceString(throwable);
                // Millisecond resolution keeps crash files written in the same second from sharing
                // a name.
                String pattern = "yyyy-MM-dd_HH-mm-ss-SSS";
                DateTime now = DateTime.now();
                String dt = DateTimeFormat.forPattern(pattern).print(now);
                String file = "crash_" + dt + ".txt";

                File crashFile = new File(crashDir, file);

                Log.getInstance().message("WRITING CRASH " + crashFile.getAbsolutePath());
                crashFile.createNewFile();

                // The finally block closes the writer even when writing fails.
                FileWriter fileWriter = new FileWriter(crashFile);
                try {
                    fileWriter.write(strTrace);
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
            }
        } catch (Exception e) {
            Log.getInstance().warning(e);
        }
    }

    /**
     * Needs both the tracker and the parser, so failures during runInit's analytics setup disable
     * this method; the description uses the calling thread's name, which is the crashing thread
     * when called from the handler.
     */
    public void logGoogleAnalyticsException(Throwable throwable, boolean isFatal) {
        Tracker t = googleAnalyticsAppService == null ? null : googleAnalyticsAppService.getTracker();
        if (t != null && googleAnalyticsExceptionParser != null) {
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            googleAnalyticsExceptionParser.getDescription(
                                    Thread.currentThread().getName(),
                                    throwable
                            )
                    )
                    .setFatal(isFatal)
                    .build()
            );
        }
    }

}
