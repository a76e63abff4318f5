package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.welvimex.www.WELVIMEX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The game's side of the start: plays a script of calls as Unity's C# code makes them, in the Unity player's
 * stand-in activity under Robolectric. One call a line:
 * <pre>
 *   com.pkg.Class.staticMethod(arg, ...)       CallStatic
 *   $name = new com.pkg.Class(arg, ...)        new AndroidJavaObject
 *   $name = com.pkg.Class.staticMethod(...)    keeps the result
 *   $name.method(arg, ...)                     Call on a kept object
 *   wait 500                                   lets the main looper and background work run 500 ms
 * </pre>
 * Arguments: "string" (${server} is the stand-in server's URL), true, false, 12, 1.5, null, [1 2 3] or ["a" "b"]
 * (an array of the parameter's type), activity (the host
 * activity), top (the activity on top), listener (a proxy of the parameter's interface that prints each callback, like AndroidJavaProxy),
 * $name. Each return value is printed after "->". Activities that the app starts are started (the result of one
 * that the host activity started for a result is handed to WELVIMEX.onActivityResult, as the game's activity
 * does), and a WebView's page is fetched and loaded; its JavaScript objects become $name for their names
 * (e.g. $bridge).
 */
public class Host {
    private static final Pattern CALL = Pattern.compile("^(?:\\$(\\w+)\\s*=\\s*)?(new\\s+)?([\\w.$]+?)(?:\\.(\\w+))?\\s*\\((.*)\\)\\s*;?$");

    final PrintStream out;
    final StandInServer server;
    public final Activity activity;
    private final Map<String, Object> vars = new HashMap<>();

    public Host(PrintStream out, StandInServer server) {
        this.out = out;
        this.server = server;
        UnityPlayer.out = out;
        // the device: external storage and an ANDROID_ID, as a phone has them
        ShadowEnvironment.addExternalDir("sdcard");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        server.log = out;
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Plays every line of a script. */
    public void play(Reader script) throws IOException {
        BufferedReader reader = new BufferedReader(script);
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            if (line.startsWith("wait ")) {
                run(Long.parseLong(line.substring(5).trim()));
                continue;
            }
            try {
                Object result = call(line);
                out.println("-> " + show(result));
            } catch (InvocationTargetException e) {
                out.println("-> threw " + e.getCause());
            } catch (Exception e) {
                out.println("-> script error: " + e);
            }
            run(200);
        }
    }

    /**
     * Lets the main looper (its clock moving with the real one) and background threads work for a while,
     * and plays the system's part: starts the activities that the app starts, ends those that finish, and
     * loads the pages that a WebView is given.
     */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            system();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the host run until the condition holds, at most 60 s (room for a slow, shared machine); tells
     * whether it holds.
     */
    public boolean until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            run(20);
        }
        return condition.getAsBoolean();
    }

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<WebView, String> pages = new HashMap<>();
    /** The request codes of the activities that the host activity started for a result. */
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();

    /** The activity on top: the last one started that is still there, else the host activity. */
    public Activity top() {
        return activities.isEmpty() ? activity : activities.get(activities.size() - 1).get();
    }

    private void system() {
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                out.println("[host] start " + cls.getSimpleName());
                ShadowActivity.IntentForResult forResult = Shadows.shadowOf(activity).peekNextStartedActivityForResult();
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                if (forResult != null && forResult.intent.filterEquals(intent)
                        && Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode >= 0) {
                    requestCodes.put(controller, forResult.requestCode);
                }
                activities.add(controller.setup());
            } catch (Exception e) {
                out.println("[host] could not start " + intent + ": " + e);
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                activities.remove(i);
                out.println("[host] end " + controller.get().getClass().getSimpleName());
                controller.pause().stop().destroy();
                Integer requestCode = requestCodes.remove(controller);
                if (requestCode != null) {
                    // the game's activity hands the result on to the payments SDK, as WELVIMEX asks of the game
                    ShadowActivity ended = Shadows.shadowOf(controller.get());
                    out.println("[host] result " + requestCode + " " + ended.getResultCode());
                    WELVIMEX.onActivityResult(activity, requestCode, ended.getResultCode(), ended.getResultIntent());
                }
            }
        }
        for (ActivityController<? extends Activity> controller : activities) {
            loadPages(controller.get().getWindow().getDecorView());
        }
    }

    /** The WebView stand-in's page load: fetches the page, runs the load callbacks, hands the page's JS objects to the script. */
    @SuppressWarnings("unchecked")
    private void loadPages(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) loadPages(((ViewGroup) view).getChildAt(i));
        }
        if (!(view instanceof WebView)) return;
        ShadowWebView web = Shadows.shadowOf((WebView) view);
        String url = web.getLastLoadedUrl();
        if (url == null || url.equals(pages.get(view))) return;
        pages.put((WebView) view, url);
        out.println("[host] page " + url);
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        } catch (IOException e) {
            out.println("[host] page failed: " + e);
        }
        web.getWebViewClient().onPageStarted((WebView) view, url, null);
        if (web.getWebChromeClient() != null) web.getWebChromeClient().onProgressChanged((WebView) view, 100);
        web.getWebViewClient().onPageFinished((WebView) view, url);
        try {
            java.lang.reflect.Field field = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
            field.setAccessible(true);
            vars.putAll((Map<String, Object>) field.get(web));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object call(String line) throws Exception {
        Matcher m = CALL.matcher(line);
        if (!m.matches()) throw new IllegalArgumentException("not a call: " + line);
        List<String> args = split(m.group(5));
        Object result;
        if (m.group(2) != null) {
            String name = m.group(4) == null ? m.group(3) : m.group(3) + "." + m.group(4);
            result = invoke(null, Class.forName(name).getConstructors(), args);
        } else if (m.group(3).startsWith("$")) {
            Object target = vars.get(m.group(3).substring(1));
            if (target == null) throw new IllegalArgumentException("no object " + m.group(3));
            List<Method> methods = new ArrayList<>();
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(m.group(4))) methods.add(method);
            }
            result = invoke(target, methods.toArray(new Method[0]), args);
        } else {
            Class<?> cls = Class.forName(m.group(3));
            List<Method> statics = new ArrayList<>();
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(m.group(4)) && Modifier.isStatic(method.getModifiers())) statics.add(method);
            }
            result = invoke(null, statics.toArray(new Method[0]), args);
        }
        if (m.group(1) != null) vars.put(m.group(1), result);
        return result;
    }

    private static final Object NONE = new Object();

    private Object invoke(Object target, Executable[] candidates, List<String> args) throws Exception {
        for (Executable e : candidates) {
            if (e.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            boolean fits = true;
            for (int i = 0; i < values.length && fits; i++) {
                values[i] = value(args.get(i), e.getParameterTypes()[i]);
                fits = values[i] != NONE;
            }
            if (!fits) continue;
            e.setAccessible(true);
            if (e instanceof Constructor) return ((Constructor<?>) e).newInstance(values);
            return ((Method) e).invoke(target, values);
        }
        throw new NoSuchMethodException("no method takes " + args);
    }

    /** The argument's value for a parameter type, or NONE when it doesn't fit. */
    private Object value(String arg, Class<?> type) {
        if (arg.equals("null")) return type.isPrimitive() ? NONE : null;
        if (arg.startsWith("\"")) {
            String text = arg.substring(1, arg.length() - 1).replace("\\\"", "\"").replace("\\n", "\n")
                    .replace("${server}", server.url());
            return type.isAssignableFrom(String.class) ? text : NONE;
        }
        if (arg.equals("true") || arg.equals("false")) {
            return type == boolean.class || type == Boolean.class || type == Object.class ? Boolean.valueOf(arg) : NONE;
        }
        if (arg.startsWith("[") && arg.endsWith("]") && type.isArray()) {
            String[] items = arg.substring(1, arg.length() - 1).trim().split("\\s+");
            if (items.length == 1 && items[0].isEmpty()) items = new String[0];
            Object array = Array.newInstance(type.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                Object item = type == byte[].class ? Byte.valueOf(items[i]) : value(items[i], type.getComponentType());
                if (item == NONE) return NONE;
                Array.set(array, i, item);
            }
            return array;
        }
        if (arg.equals("activity")) return type.isInstance(activity) ? activity : NONE;
        if (arg.equals("top")) return type.isInstance(top()) ? top() : NONE;
        if (arg.equals("listener")) return type.isInterface() ? proxy(type) : NONE;
        if (arg.startsWith("$")) {
            Object v = vars.get(arg.substring(1));
            return v == null || type.isInstance(v) || type.isPrimitive() ? v : NONE;
        }
        try {
            if (type == int.class || type == Integer.class) return Integer.valueOf(arg);
            if (type == long.class || type == Long.class) return Long.valueOf(arg);
            if (type == float.class || type == Float.class) return Float.valueOf(arg);
            if (type == double.class || type == Double.class) return Double.valueOf(arg);
        } catch (NumberFormatException e) {
            return NONE;
        }
        return NONE;
    }

    /** Like Unity's AndroidJavaProxy: prints each callback; answers null, false or 0. */
    private Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? p == a[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(p) : type.getSimpleName() + " proxy";
            }
            out.println("callback " + type.getSimpleName() + "." + method.getName() + "("
                    + (a == null ? "" : show(Arrays.asList(a)).replaceAll("^\\[|\\]$", "")) + ")");
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r == void.class || !r.isPrimitive() ? null
                    : r == long.class ? 0L : r == float.class ? 0f : r == double.class ? 0d : 0;
        });
    }

    private static String show(Object value) {
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i));
            return list.toString();
        }
        return String.valueOf(value);
    }

    /** Splits an argument list at the commas outside quotes. */
    static List<String> split(String text) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && (i == 0 || text.charAt(i - 1) != '\\')) quoted = !quoted;
            if (c == ',' && !quoted) {
                args.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        if (current.toString().trim().length() > 0 || !args.isEmpty()) args.add(current.toString().trim());
        return args;
    }

    /** The scripts of a folder (each *.calls file, in name order) or one script file. */
    static List<File> scripts(File path) {
        File[] files = path.isDirectory() ? path.listFiles((d, n) -> n.endsWith(".calls")) : new File[]{path};
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(null);
        return list;
    }
}
