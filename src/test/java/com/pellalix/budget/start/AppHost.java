package com.pellalix.budget.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device around the app and a user's hands, under Robolectric (use it from a test run by {@link AppRunner}).
 * The device part: it starts each activity the app starts (and its services), pauses and stops the one below,
 * and when the top one finishes it delivers its result to the activity that asked, restarts and resumes the one
 * below and destroys the finished one. The hands: {@link #step(String)}, one line of the steps syntax (README).
 */
public final class AppHost {
  private static final Map<Thread, Long> WAITING_FOR_DATABASE = new java.util.WeakHashMap<>();
  static final String DEFAULT_LAUNCHER = "com.pellalix.budget.app.launcher.DefaultLauncherActivity";
  private static final long FRAME_MS = 16;
  private static final long STEP_APP_MS = 500; // app time that passes after each step (a user is not instant)

  private final Application app = RuntimeEnvironment.getApplication();
  private final PrintStream out;
  private final List<Entry> stack = new ArrayList<>();
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  private final long stepMaxMs = Long.getLong("step.max", 10) * 1000;
  private final long waitMaxMs = Long.getLong("wait.max", 30) * 1000;
  private int toastsSeen;

  private static final class Entry {
    final ActivityController<? extends Activity> controller;
    final Intent intent; // as the app started it, for the result's request code
    final Entry caller;
    final int requestCode;
    boolean stopped;

    Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller, int requestCode) {
      this.controller = controller;
      this.intent = intent;
      this.caller = caller;
      this.requestCode = requestCode;
    }

    Activity activity() {
      return controller.get();
    }
  }

  private AppHost(PrintStream out) {
    this.out = out;
  }

  /** Starts the manifest's MAIN/LAUNCHER activity (else {@link #DEFAULT_LAUNCHER}) as the home screen would. */
  public static AppHost launch(PrintStream out) {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (intent == null) {
      intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
          .setClassName(app.getPackageName(), DEFAULT_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return launch(intent, out);
  }

  /** Starts the activity an intent names, then lets the app settle. */
  public static AppHost launch(Intent intent, PrintStream out) {
    // frames come as app time passes, as vsync does on a device: Robolectric's default draws the next frame at
    // once, so an animation that goes on (a ripple) kept the main looper from ever being idle
    ShadowChoreographer.setPaused(true);
    AppHost host = new AppHost(out);
    host.open(intent, null, -1);
    host.settle(STEP_APP_MS, false);
    return host;
  }

  /** The resumed activity, or null once the app has closed. */
  public Activity top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
  }

  /** Runs the steps (blank lines and lines starting with # are skipped); a failing step prints the screen. */
  public void run(List<String> lines) {
    for (int n = 1; n <= lines.size(); n++) {
      String line = lines.get(n - 1).trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      out.println("> " + line);
      try {
        step(line);
      } catch (Throwable t) {
        out.println("line " + n + " failed: " + t);
        out.print(screen());
        throw new AssertionError("steps line " + n + " (" + line + "): " + t.getMessage(), t);
      }
    }
  }

  /** One step: tap, longtap, type, pick, menu, date, time, back, wait, screen, shot (see README). */
  public void step(String line) throws IOException {
    String[] w = line.trim().split("\\s+", 2);
    String rest = w.length > 1 ? w[1].trim() : "";
    String[] two = rest.split("\\s+", 2);
    String arg2 = two.length > 1 ? two[1] : "";
    long appMs = STEP_APP_MS;
    boolean patient = false;
    switch (w[0]) {
      case "tap": tap(find(rest, false), false); break;
      case "longtap": tap(find(rest, false), true); break;
      case "type": type(find(two[0], true), arg2); break;
      case "pick": pick(find(two[0], true), arg2); break;
      case "menu": menu(rest); break;
      case "date": date(rest); break;
      case "time": time(rest); break;
      case "back": back(); break;
      case "wait":
        appMs = rest.isEmpty() ? 1000 : (long) (Double.parseDouble(rest) * 1000);
        patient = true;
        break;
      case "screen": out.print(screen()); return;
      case "shot": shot(new File(rest)); return;
      default: throw new IllegalArgumentException("unknown step: " + w[0]);
    }
    settle(appMs, patient);
  }

  // ---- the device ---------------------------------------------------------------------------------------

  /**
   * Runs the main looper and waits for the app's busy threads (patient: also its sleeping ones) at most
   * -Dstep.max (patient: -Dwait.max) seconds, starting and finishing activities as the app asks; once all is
   * quiet it lets appMs of app time pass (frames, delayed posts).
   */
  public void settle(long appMs, boolean patient) {
    long maxMs = patient ? waitMaxMs : stepMaxMs;
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    long deadline = System.currentTimeMillis() + maxMs;
    long passed = 0;
    int quiet = 0;
    int framesOwed = 0; // frames still to run after the app last changed: they lay out what it opened
    while (true) {
      main.idle();
      boolean changed = follow();
      List<String> busy = busyThreads(patient);
      if (changed || !busy.isEmpty() || !main.isIdle()) {
        quiet = 0;
        framesOwed = 6;
      } else if (passed < appMs || framesOwed > 0) {
        main.idleFor(Duration.ofMillis(FRAME_MS));
        // a frame draws the windows, and drawing lets views scroll on (a drawer opening, a settling list) and lets
        // go of the views that left with an animation, once it is over
        for (View root : reachableRoots()) walk(root, v -> { v.computeScroll(); letGoOfLeftViews(v); });
        passed += FRAME_MS;
        framesOwed--;
        continue;
      } else if (++quiet >= 3) {
        return;
      }
      if (System.currentTimeMillis() > deadline) {
        out.println("(still busy after " + maxMs / 1000 + " s: " + busy + ")");
        main.idle();
        follow();
        return;
      }
      sleep(busy.isEmpty() ? 5 : 20);
    }
  }

  /**
   * Threads running the app's code (classes of the sandbox's class loader, which has no name) right now, and
   * with sleepers, also those of them that sleep (Thread.sleep) on their way.
   */
  private static List<String> busyThreads(boolean sleepers) {
    List<String> busy = new ArrayList<>();
    for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
      Thread t = e.getKey();
      StackTraceElement[] stack = e.getValue();
      boolean sleeping = sleepers && stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread")
          && stack[0].getMethodName().startsWith("sleep");
      if (t == Thread.currentThread() || (t.getState() != Thread.State.RUNNABLE && !sleeping)) continue;
      if (stuckOnDatabase(t, stack)) continue;
      for (StackTraceElement frame : stack) {
        if (frame.getClassLoaderName() == null && frame.getModuleName() == null) {
          busy.add(t.getName());
          break;
        }
      }
    }
    return busy;
  }

  /**
   * A thread that has waited for a database connection longer than a step may take is stuck, not busy: threads of an earlier
   * test's app live on and some wait forever on its closed database.
   */
  private static boolean stuckOnDatabase(Thread t, StackTraceElement[] stack) {
    for (StackTraceElement frame : stack) {
      if (frame.getMethodName().endsWith("waitForConnection")) {
        return System.currentTimeMillis() - WAITING_FOR_DATABASE.computeIfAbsent(t, k -> System.currentTimeMillis()) > 10_000;
      }
    }
    WAITING_FOR_DATABASE.remove(t);
    return false;
  }

  /** A stopped activity that comes back is shown and laid out again, as the window manager does on a device. */
  private static void show(Activity activity) {
    View decor = activity.getWindow().getDecorView();
    Object root = ReflectionHelpers.callInstanceMethod(decor, "getViewRootImpl");
    if (root != null) {
      ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }
    decor.requestLayout();
  }

  /**
   * A view removed while its animation runs stays drawn until its parent, drawing it, finds the animation over (ViewGroup
   * keeps it among its disappearing children). Here Robolectric runs such animations on the choreographer and clears
   * them when over, so no drawing would find that: the parent lets go of the leaving views that no longer animate.
   */
  private static void letGoOfLeftViews(View v) {
    List<View> leaving = v instanceof ViewGroup ? ReflectionHelpers.getField(v, "mDisappearingChildren") : null;
    List<View> transitioning = leaving != null ? ReflectionHelpers.getField(v, "mTransitioningViews") : null;
    for (View child : leaving == null ? List.<View>of() : new ArrayList<>(leaving)) {
      if (child.getAnimation() != null || (transitioning != null && transitioning.contains(child))) continue;
      ReflectionHelpers.callInstanceMethod(ViewGroup.class, v, "finishAnimatingView",
          ReflectionHelpers.ClassParameter.from(View.class, child), ReflectionHelpers.ClassParameter.from(Animation.class, null));
    }
  }

  /** Starts what the app started and removes finished activities; true if anything changed. */
  private boolean follow() {
    boolean changed = false;
    for (ShadowActivity.IntentForResult next; (next = nextStartedActivity()) != null; changed = true) {
      open(next.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), next.requestCode);
    }
    for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; changed = true) {
      startService(service);
    }
    for (int i = stack.size() - 1; i >= 0; i--) {
      Entry e = stack.get(i);
      if (!e.activity().isFinishing() && !e.activity().isDestroyed()) continue;
      changed = true;
      boolean wasTop = i == stack.size() - 1;
      stack.remove(i);
      if (e.activity().isDestroyed()) continue;
      if (!wasTop) {
        e.controller.destroy();
        continue;
      }
      e.controller.pause();
      Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
      if (below != null && below.stopped) below.controller.restart();
      if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
        ShadowActivity callerShadow = shadowOf(e.caller.activity());
        ShadowActivity shadow = shadowOf(e.activity());
        try {
          callerShadow.receiveResult(e.intent, shadow.getResultCode(), shadow.getResultIntent());
        } catch (RuntimeException notRecorded) {
          callerShadow.callOnActivityResult(e.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
      }
      if (below != null) {
        below.controller.resume().topActivityResumed(true);
        if (below.stopped) show(below.activity());
        below.stopped = false;
      }
      e.controller.stop().destroy();
    }
    return changed;
  }

  private ShadowActivity.IntentForResult nextStartedActivity() {
    // the instrumentation keeps every start twice: as an intent and with its request code (-1: no result)
    ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
    if (next != null) shadowOf(app).getNextStartedActivity();
    return next;
  }

  private void open(Intent intent, Entry caller, int requestCode) {
    ComponentName component = intent.getComponent();
    if (component == null) {
      ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
      if (info != null) component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }
    if (component == null || !component.getPackageName().equals(app.getPackageName())) {
      out.println("(an activity outside the app would open: " + intent + ")");
      return;
    }
    Class<? extends Activity> type = load(component.getClassName(), Activity.class);
    int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
    try {
      launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
    } catch (PackageManager.NameNotFoundException notInManifest) {
      out.println("(" + component.getClassName() + " is not in the manifest)");
    }
    int flags = intent.getFlags();
    boolean reuse = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode != ActivityInfo.LAUNCH_MULTIPLE;
    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
      while (!stack.isEmpty()) drop(stack.size() - 1);
    } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK) {
      for (int i = stack.size() - 1; i >= 0; i--) {
        if (stack.get(i).activity().getClass() != type) continue;
        while (stack.size() > i + 1) drop(stack.size() - 1);
        if (!reuse) drop(i);
        break;
      }
    }
    Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    if (below != null && reuse && below.activity().getClass() == type) {
      if (below.stopped) below.controller.restart();
      below.controller.newIntent(intent);
      if (below.stopped) {
        below.controller.resume();
        show(below.activity());
      }
      below.stopped = false;
      return;
    }
    if (below != null && !below.stopped) below.controller.pause();
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent));
    Entry entry = new Entry(controller, intent, caller, requestCode);
    stack.add(entry);
    controller.create();
    if (controller.get().isFinishing()) entry.stopped = true; // finished in onCreate: only onDestroy follows
    else controller.start().postCreate(null).resume().visible().topActivityResumed(true);
    if (below != null && !below.stopped) {
      below.controller.saveInstanceState(new Bundle()).stop();
      below.stopped = true;
    }
  }

  /** Destroys the activity at index i (a cleared task or top). */
  private void drop(int i) {
    Entry e = stack.remove(i);
    if (e.activity().isDestroyed()) return;
    if (!e.stopped) e.controller.pause().stop();
    e.controller.destroy();
  }

  private void startService(Intent intent) {
    ComponentName component = intent.getComponent();
    if (component == null) {
      ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
      if (info != null) component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }
    if (component == null || !component.getPackageName().equals(app.getPackageName())) return;
    ServiceController<? extends Service> controller = services.get(component.getClassName());
    if (controller == null) {
      controller = Robolectric.buildService(load(component.getClassName(), Service.class), intent).create();
      services.put(component.getClassName(), controller);
    }
    controller.withIntent(intent).startCommand(0, services.size());
  }

  private static <T> Class<? extends T> load(String name, Class<T> kind) {
    try {
      return Class.forName(name).asSubclass(kind);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(name + " is not in the build", e);
    }
  }

  // ---- the hands ----------------------------------------------------------------------------------------

  private void tap(View view, boolean longTap) {
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      ViewParent parent = v.getParent();
      if (longTap ? v.isLongClickable() : v.isClickable()) {
        if (!v.isEnabled()) throw new IllegalStateException("not enabled: " + describe(v));
        if (longTap) v.performLongClick();
        else v.performClick();
        return;
      }
      if (parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(v);
        long id = list.getItemIdAtPosition(position);
        if (!longTap) list.performItemClick(v, position, id);
        else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
        else list.showContextMenuForChild(v);
        return;
      }
    }
    throw new IllegalStateException("neither it nor a parent takes " + (longTap ? "long taps: " : "taps: ") + describe(view));
  }

  private void type(View view, String text) {
    if (!(view instanceof EditText)) throw new IllegalStateException("not a text field: " + describe(view));
    EditText field = (EditText) view;
    if (!field.isEnabled()) throw new IllegalStateException("not enabled: " + describe(view));
    field.requestFocus();
    field.setText(text);
    field.setSelection(field.length());
  }

  private void pick(View view, String item) {
    if (view instanceof AdapterView) {
      AdapterView<?> list = (AdapterView<?>) view;
      int position = position(list.getAdapter(), item, list);
      if (list instanceof AbsSpinner) {
        list.setSelection(position);
        return;
      }
      if (list instanceof ListView) {
        list.setSelection(position);
        settle(FRAME_MS * 2, false);
      }
      View row = list.getChildAt(position - list.getFirstVisiblePosition());
      list.performItemClick(row, position, list.getItemIdAtPosition(position));
      return;
    }
    if (view instanceof RecyclerView) {
      RecyclerView list = (RecyclerView) view;
      int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
      for (int p = 0; ; p++) {
        View hit = findText(list, item);
        if (hit != null) {
          tap(hit, false);
          return;
        }
        if (p >= count) break;
        list.scrollToPosition(p);
        settle(FRAME_MS * 2, false);
      }
    }
    if (!(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
      throw new IllegalStateException("not a spinner or list: " + describe(view));
    }
    throw new IllegalStateException("no item \"" + item + "\" in " + describe(view));
  }

  private static int position(Adapter adapter, String item, ViewGroup parent) {
    int count = adapter == null ? 0 : adapter.getCount();
    for (int pass = 0; pass < 2; pass++) {
      for (int i = 0; i < count; i++) {
        if (findText(adapter.getView(i, null, parent), item, pass == 0) != null) return i;
        Object o = adapter.getItem(i);
        if (o != null && matches(o.toString(), item, pass == 0)) return i;
      }
    }
    throw new IllegalStateException("no item \"" + item + "\" among " + count);
  }

  private void menu(String name) {
    int id = id(name);
    if (id == 0) throw new IllegalStateException("no id named " + name);
    List<Menu> menus = new ArrayList<>();
    for (View root : reachableRoots()) {
      walk(root, v -> {
        try {
          Object m = v.getClass().getMethod("getMenu").invoke(v); // Toolbar, navigation and bottom bars
          if (m instanceof Menu) menus.add((Menu) m);
        } catch (ReflectiveOperationException | RuntimeException noMenu) {
          // not a view with a menu
        }
      });
    }
    if (top() != null && shadowOf(top()).getOptionsMenu() != null) menus.add(shadowOf(top()).getOptionsMenu());
    for (Menu m : menus) {
      MenuItem item = m.findItem(id);
      if (item == null) continue;
      if (!item.isVisible() || !item.isEnabled()) throw new IllegalStateException("menu item " + name + " is hidden or disabled");
      m.performIdentifierAction(id, 0);
      return;
    }
    throw new IllegalStateException("no menu item " + name + " in the menus on the screen");
  }

  private void date(String yyyyMmDd) {
    String[] p = yyyyMmDd.split("-");
    DatePicker picker = (DatePicker) findIn(reachableRoots(), v -> v instanceof DatePicker);
    if (picker == null) throw new IllegalStateException("no date picker is open");
    picker.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
    confirm(picker);
  }

  private void time(String hhMm) {
    String[] p = hhMm.split(":");
    TimePicker picker = (TimePicker) findIn(reachableRoots(), v -> v instanceof TimePicker);
    if (picker == null) throw new IllegalStateException("no time picker is open");
    picker.setHour(Integer.parseInt(p[0]));
    picker.setMinute(Integer.parseInt(p[1]));
    confirm(picker);
  }

  /** Presses the positive button of the dialog that holds the picker, if it is in one. */
  private void confirm(View picker) {
    View ok = findIn(List.of(picker.getRootView()), v -> v.getId() == android.R.id.button1);
    if (ok != null) tap(ok, false);
  }

  private void back() {
    PopupWindow popup = popup();
    List<Dialog> dialogs = dialogs();
    if (popup != null) popup.dismiss();
    else if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).onBackPressed();
    else if (top() != null) top().onBackPressed();
  }

  // ---- finding views ------------------------------------------------------------------------------------

  private int id(String name) {
    return name.startsWith("android:")
        ? app.getResources().getIdentifier(name.substring(8), "id", "android")
        : app.getResources().getIdentifier(name, "id", app.getPackageName());
  }

  /** A shown view by id name, else (unless idOnly) by shown text or content description, exact then contained. */
  private View find(String what, boolean idOnly) {
    if (what.isEmpty()) throw new IllegalArgumentException("name a view");
    List<View> roots = reachableRoots();
    int id = id(what);
    View hit = id == 0 ? null : findIn(roots, v -> v.getId() == id);
    for (int pass = 0; hit == null && !idOnly && pass < 2; pass++) {
      for (View root : roots) {
        hit = findText(root, what, pass == 0);
        if (hit != null) break;
      }
    }
    if (hit == null) throw new IllegalStateException("nothing on the screen " + (idOnly ? "has the id " : "has the id or text ") + what + "\n" + screen());
    return hit;
  }

  private static View findText(View root, String text) {
    View exact = findText(root, text, true);
    return exact != null ? exact : findText(root, text, false);
  }

  private static View findText(View root, String text, boolean exact) {
    return findIn(List.of(root), v -> (v instanceof TextView && matches(((TextView) v).getText(), text, exact))
        || matches(v.getContentDescription(), text, exact));
  }

  private static boolean matches(CharSequence shown, String text, boolean exact) {
    return shown != null && (exact ? shown.toString().equals(text) : shown.toString().contains(text));
  }

  private static View findIn(List<View> roots, Predicate<View> test) {
    View[] hit = {null};
    for (View root : roots) {
      walk(root, v -> {
        if (hit[0] == null && test.test(v)) hit[0] = v;
      });
      if (hit[0] != null) break;
    }
    return hit[0];
  }

  private static void walk(View v, java.util.function.Consumer<View> f) {
    if (v.getVisibility() != View.VISIBLE) return;
    f.accept(v);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), f);
    }
  }

  /** Windows a user can touch, topmost first: an open popup, else the top dialog, else the activity. */
  private List<View> reachableRoots() {
    List<View> roots = new ArrayList<>();
    PopupWindow popup = popup();
    List<Dialog> dialogs = dialogs();
    if (popup != null) roots.add(popup.getContentView().getRootView());
    if (!dialogs.isEmpty()) roots.add(dialogs.get(dialogs.size() - 1).getWindow().getDecorView());
    else if (top() != null) roots.add(top().getWindow().getDecorView());
    return roots;
  }

  private PopupWindow popup() {
    PopupWindow popup = shadowOf(app).getLatestPopupWindow();
    boolean shown = popup != null && popup.isShowing() && popup.getContentView() != null;
    return shown && owner(popup.getContentView().getContext()) == top() ? popup : null;
  }

  /** Showing dialogs of the top activity, in the order they were shown. */
  private List<Dialog> dialogs() {
    List<Dialog> dialogs = new ArrayList<>();
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      Activity owner = owner(d.getContext());
      if (d.isShowing() && (owner == null || owner == top()) && !dialogs.contains(d)) dialogs.add(d);
    }
    return dialogs;
  }

  private static Activity owner(Context context) {
    for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
      if (c instanceof Activity) return (Activity) c;
    }
    return null;
  }

  // ---- screen and shot ----------------------------------------------------------------------------------

  /** The current activity, its open dialogs and popup, each visible view, and the toasts since the last screen. */
  public String screen() {
    StringBuilder s = new StringBuilder();
    if (top() == null) {
      s.append("(no activity: the app has closed)\n");
    } else {
      StringBuilder names = new StringBuilder();
      for (Entry e : stack) names.append(names.length() > 0 ? " > " : "").append(e.activity().getClass().getSimpleName());
      s.append("activity ").append(top().getClass().getName()).append("   (stack: ").append(names).append(")\n");
      tree(top().getWindow().getDecorView(), 1, s);
      for (Dialog d : dialogs()) {
        CharSequence title = ((ShadowDialog) Shadow.extract(d)).getTitle();
        s.append("dialog ").append(d.getClass().getName()).append(title != null ? " \"" + title + "\"" : "").append('\n');
        tree(d.getWindow().getDecorView(), 1, s);
      }
      if (popup() != null) {
        s.append("popup\n");
        tree(popup().getContentView().getRootView(), 1, s);
      }
    }
    List<Toast> toasts = shadowOf(app).getShownToasts();
    for (; toastsSeen < toasts.size(); toastsSeen++) {
      Object shadow = Shadow.extract(toasts.get(toastsSeen));
      String text = ReflectionHelpers.getField(shadow, "text");
      View view = toasts.get(toastsSeen).getView();
      if (text == null && view != null) text = String.join(" ", texts(view));
      s.append("toast \"").append(text).append("\"\n");
    }
    return s.toString();
  }

  private void tree(View v, int depth, StringBuilder s) {
    if (v.getVisibility() != View.VISIBLE) return;
    String line = describe(v);
    if (line != null) s.append("  ".repeat(depth)).append(line).append('\n');
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), depth + (line != null ? 1 : 0), s);
    }
  }

  /** "id-name Class "text" [state]" for a view worth a line (an id, text, or something a user can use), else null. */
  private static String describe(View v) {
    String id = idName(v);
    CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
    boolean hasText = text != null && text.length() > 0;
    CharSequence desc = v.getContentDescription();
    if (id == null && !hasText && desc == null && !v.isClickable() && !(v instanceof Checkable)
        && !(v instanceof ProgressBar) && !(v instanceof AdapterView) && !(v instanceof RecyclerView)) {
      return null;
    }
    String type = v.getClass().getName().replaceFirst("^android\\.(widget|view)\\.", "");
    StringBuilder b = new StringBuilder(id != null ? id : "-").append(' ').append(type);
    if (hasText) b.append(" \"").append(clip(text)).append('"');
    if (v instanceof TextView && !hasText && ((TextView) v).getHint() != null) b.append(" hint=\"").append(clip(((TextView) v).getHint())).append('"');
    if (v instanceof TextView && ((TextView) v).getError() != null) b.append(" error=\"").append(clip(((TextView) v).getError())).append('"');
    if (desc != null) b.append(" desc=\"").append(clip(desc)).append('"');
    if (v instanceof AbsSpinner && ((AbsSpinner) v).getSelectedView() != null) {
      b.append(" selected=\"").append(String.join(" ", texts(((AbsSpinner) v).getSelectedView()))).append('"');
    }
    List<String> state = new ArrayList<>();
    if (!v.isEnabled()) state.add("disabled");
    if (v instanceof Checkable) state.add(((Checkable) v).isChecked() ? "checked" : "unchecked");
    if (v.isSelected()) state.add("selected");
    if (v.isFocused()) state.add("focused");
    if (v.isClickable()) state.add("clickable");
    if (v.isLongClickable()) state.add("long-clickable");
    if (v instanceof ProgressBar) {
      ProgressBar p = (ProgressBar) v;
      state.add(p.isIndeterminate() ? "busy" : "progress " + p.getProgress() + "/" + p.getMax());
    }
    if (!state.isEmpty()) b.append(" ").append(state);
    return b.toString();
  }

  private static String idName(View v) {
    int id = v.getId();
    if (id == View.NO_ID || (id >>> 24) == 0) return null;
    try {
      String name = v.getResources().getResourceEntryName(id);
      return "android".equals(v.getResources().getResourcePackageName(id)) ? "android:" + name : name;
    } catch (RuntimeException generated) {
      return null;
    }
  }

  private static List<String> texts(View root) {
    List<String> texts = new ArrayList<>();
    walk(root, v -> {
      if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
    });
    return texts;
  }

  private static String clip(CharSequence text) {
    String s = text.toString().replace("\n", "\\n");
    return s.length() > 200 ? s.substring(0, 200) + "..." : s;
  }

  /** Draws the top activity's window with its open dialogs (dimmed behind, where asked) and popup into a PNG. */
  public void shot(File file) throws IOException {
    if (top() == null) throw new IllegalStateException("no activity to draw");
    View decor = top().getWindow().getDecorView();
    int w = decor.getWidth();
    int h = decor.getHeight();
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    decor.draw(canvas); // a device draws all the time: drawables that animate when drawn (checkboxes) need it
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_APP_MS));
    walk(decor, AppHost::letGoOfLeftViews);
    bitmap.eraseColor(Color.TRANSPARENT);
    decor.draw(canvas);
    for (Dialog d : dialogs()) {
      Window window = d.getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
      View view = window.getDecorView();
      Rect at = new Rect();
      Gravity.apply(lp.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : lp.gravity, view.getWidth(), view.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
      drawAt(canvas, view, at.left, at.top);
    }
    if (popup() != null) {
      View view = popup().getContentView().getRootView();
      int[] at = new int[2];
      view.getLocationOnScreen(at);
      drawAt(canvas, view, at[0], at[1]);
    }
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null) parent.mkdirs();
    try (FileOutputStream png = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    }
    out.println("(" + w + "x" + h + " written to " + file.getAbsolutePath() + ")");
  }

  private static void drawAt(Canvas canvas, View view, int x, int y) {
    canvas.save();
    canvas.translate(x, y);
    view.draw(canvas);
    canvas.restore();
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
