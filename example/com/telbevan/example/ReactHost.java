/*
 * Drives the library's React Native modules from text lines instead of JavaScript, on
 * Robolectric's application. The constructor builds one ReactApplicationContext, records
 * everything sent to its JS receiver as events, and indexes ReactIotPackage's modules by
 * getName(). run() sends `@` lines to system(), which fakes a system happening through Robolectric
 * shadows or library entry points. Other lines go to call(), which finds the @ReactMethod by
 * reflection, converts the JSON arguments and passes a Call as the Promise. After each line
 * settle() pumps the main looper, then moves started activities into activities; events,
 * activities and watches keep growing across lines.
 */
package com.telbevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.manager.DevicesManager;
import com.telbevan.library.ble.service.WatchNotificationService;
import com.telbevan.react_native_jxiot_v3.IotDevicesManagerModule;
import com.telbevan.react_native_jxiot_v3.ReactIotPackage;
import com.telbevan.watch.Watch;
import com.umeng.push.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * React Native's part, on Robolectric's application: builds the ReactApplicationContext, asks
 * ReactIotPackage for its modules and calls their @ReactMethods by name, as JavaScript would.
 * `@` lines give what the phone's system would. Promise results, events and started activities
 * are recorded and printed. The example and the tests both run through it.
 */
public class ReactHost {
    /** How long a call's promise is waited for before the next line runs. */
    private static final long SETTLE_MS = 1000;

    /**
     * Every system service, broadcast and started activity below goes through this one
     * application.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final ReactApplicationContext context;
    /**
     * Keyed by module name in creation order; a later module with the same name replaces the
     * earlier one.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    /**
     * Copy-on-write, so events() iterates a snapshot even if the receiver appends while it runs.
     */
    public final List<Event> events = new CopyOnWriteArrayList<>();
    /**
     * Filled only by settle(), in the order the starts are drained.
     */
    public final List<Started> activities = new CopyOnWriteArrayList<>();
    public final List<Watch> watches = new ArrayList<>();
    private final PrintStream out;
    private Activity hostActivity;
    private WatchNotificationService notificationService;

    /** A JavaScript promise; the first resolve or reject settles it, as in React Native. */
    public class Call implements Promise {
        /**
         * The "Module.method" text, used only in printed lines.
         */
        public final String name;
        /**
         * Set by call() when a parameter is a Promise; when false, run() does not wait for a
         * result.
         */
        public boolean hasPromise;
        /**
         * Volatile so a resolve or reject from another thread is seen by settle()'s loop
         * condition.
         */
        public volatile boolean settled;
        public Object value;
        public String code;
        public String message;
        /**
         * The exception the method threw, unwrapped by call(); run() stops waiting once it is set.
         */
        public Throwable error;

        Call(String name) {
            this.name = name;
        }

        @Override
        public synchronized void resolve(Object value) {
            // A resolve or reject after the first one is dropped, so value, code and message keep
            // the first result.
            if (settled) return;
            this.value = value;
            // Written after value, so a thread that reads settled as true through the volatile
            // field also sees value.
            settled = true;
            print("resolve " + name + ": " + value);
        }

        @Override
        public synchronized void reject(String code, String message) {
            if (settled) return;
            this.code = code;
            this.message = message;
            settled = true;
            print("reject " + name + ": " + code + " " + message);
        }
    }

    /** An activity the library started; requestCode -1 when not started for a result. */
    public static class Started {
        public final Intent intent;
        public final int requestCode;

        Started(Intent intent, int requestCode) {
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** An event emitted to JavaScript through RCTDeviceEventEmitter. */
    public static class Event {
        public final String name;
        /**
         * Null when the payload was not a WritableMap; the event is still recorded and printed.
         */
        public final Map<String, Object> map;

        Event(String name, Map<String, Object> map) {
            this.name = name;
            this.map = map;
        }
    }

    /** out: where results are printed, or null. */
    public ReactHost(PrintStream out) {
        this.out = out;
        // The phone has a step counter. The library's services bind as Android binds them: created on
        // the first bindService, destroyed once their last binding is gone (Robolectric's real bound services).
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        System.setProperty("robolectric.bindRealServices", "true");
        context = new ReactApplicationContext(app);
        // args[0] is the event name and args[1] its payload; module and method are not looked at,
        // so every JS call is recorded as an event.
        context.setJSReceiver((module, method, args) -> {
            Object data = args[1];
            Map<String, Object> map = data instanceof WritableMap ? ((WritableMap) data).toHashMap() : null;
            events.add(new Event((String) args[0], map));
            print("event " + args[0] + " " + data);
        });
        // Module names are taken from getName(), which is the prefix before the dot in call
        // targets.
        for (NativeModule module : new ReactIotPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        // A single idle with no wait runs work posted while the modules were created and drains
        // any activities they started.
        settle(() -> true, 0);
    }

    private void print(String line) {
        if (out != null) out.println(line);
    }

    /** Runs one line of a calls file; returns the call's promise (null for `@` lines and comments). */
    public Call run(String line) throws Exception {
        line = line.trim();
        // Blank lines and `#` lines print nothing and return null.
        if (line.isEmpty() || line.startsWith("#")) return null;
        print("> " + line);
        if (line.startsWith("@")) {
            system(line.substring(1));
            settle(() -> true, 0);
            return null;
        }
        // The split stops at the first whitespace run, so JSON arguments keep their spaces. For
        // example "RNIotAppManager.getVersion" gives one part and empty arguments.
        String[] parts = line.split("\\s+", 2);
        Call call = call(parts[0], parts.length > 1 ? parts[1] : "");
        // With no Promise parameter this ends after one idle; otherwise it waits for settlement, a
        // thrown exception or 1000 ms, whichever comes first.
        settle(() -> !call.hasPromise || call.settled || call.error != null, SETTLE_MS);
        return call;
    }

    /** Calls module.method (e.g. "RNIotAppManager.getVersion") with its JSON arguments. */
    public Call call(String target, String jsonArgs) throws Exception {
        // A target with no dot makes substring throw StringIndexOutOfBoundsException, which
        // propagates to the caller.
        int dot = target.indexOf('.');
        NativeModule module = modules.get(target.substring(0, dot));
        if (module == null) throw new IllegalArgumentException("no module " + target.substring(0, dot));
        Method method = null;
        // When several public @ReactMethods share the name, the last one in getMethods() order is
        // used.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(target.substring(dot + 1)) && m.isAnnotationPresent(ReactMethod.class)) method = m;
        }
        if (method == null) throw new IllegalArgumentException("no @ReactMethod " + target);
        JsonReader reader = new JsonReader(new StringReader(jsonArgs));
        // Lenient mode accepts several top-level JSON values one after another. For example `"AA"
        // 3 [1,2]` yields three arguments, read in turn.
        reader.setLenient(true);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        Call call = new Call(target);
        // A Promise parameter consumes no JSON, and every other parameter takes the next value in
        // order. For example (String, int, Promise) with `"AA" 2` gives ["AA", 2, call].
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                args[i] = call;
                call.hasPromise = true;
            } else if (reader.peek() == JsonToken.END_DOCUMENT) {
                throw new IllegalArgumentException(target + " takes " + types.length + " arguments");
            } else {
                args[i] = convert(JsonParser.parseReader(reader), types[i]);
            }
        }
        try {
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            call.error = e.getCause();
            print("error " + target + ": " + e.getCause());
        }
        return call;
    }

    private static Object convert(JsonElement json, Class<?> type) {
        // JSON null becomes null for every type; for a primitive parameter, invoke then throws
        // IllegalArgumentException.
        if (json.isJsonNull()) return null;
        // A primitive gives its text (5 gives "5"); an object or array gives its JSON text.
        if (type == String.class) return json.isJsonPrimitive() ? json.getAsString() : json.toString();
        // Gson's getAs conversions also accept numeric strings, so "7" works as int 7.
        if (type == boolean.class) return json.getAsBoolean();
        if (type == int.class) return json.getAsInt();
        if (type == long.class) return json.getAsLong();
        if (type == double.class) return json.getAsDouble();
        if (type == ReadableArray.class) {
            // The lazy number policy keeps numbers as Gson's lazily parsed Number instead of
            // turning every one into Double.
            return Arguments.fromList(new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                    .create().fromJson(json, List.class));
        }
        // Any other parameter type, such as ReadableMap, is rejected here.
        throw new IllegalArgumentException("no conversion to " + type);
    }

    /** What the phone's system would do: one `@` line. */
    private void system(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "bluetooth": { // on | off
                // Any word but "on" turns Bluetooth off.
                boolean on = arg.equals("on");
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                shadowOf(adapter).setEnabled(on);
                // The broadcast follows the adapter change, so receivers that query the adapter
                // see the new state.
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
                break;
            }
            case "location": { // lat lon [altitude]: the GPS provider's last known fix
                // Latitude and longitude are required; with fewer words the array index throws.
                String[] v = arg.split("\\s+");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(v[0]));
                location.setLongitude(Double.parseDouble(v[1]));
                if (v.length > 2) location.setAltitude(Double.parseDouble(v[2]));
                location.setTime(System.currentTimeMillis());
                LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                // The provider is enabled before the fix is simulated, so it is reported as
                // available.
                shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(lm).simulateLocation(location);
                break;
            }
            case "steps": { // the step counter's reading (steps since boot)
                SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                // Finds the step counter that the constructor added to the shadow SensorManager.
                Sensor counter = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(counter).setValues(new float[]{Float.parseFloat(arg)}).build());
                break;
            }
            case "notification": { // package,title,text
                // The limit of 3 lets the text contain commas; with fewer than three fields, v[1]
                // or v[2] throws.
                String[] v = arg.split(",", 3);
                if (notificationService == null) {
                    notificationService = Robolectric.buildService(WatchNotificationService.class).create().get();
                }
                Notification n = new Notification.Builder(app, "msg").setContentTitle(v[1]).setContentText(v[2]).build();
                // The package is passed as both package and operation package, with notification
                // id 1.
                notificationService.onNotificationPosted(new StatusBarNotification(v[0], v[0], 1, null,
                        Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
                break;
            }
            case "notificationaccess": // on | off: the user allows (withdraws) the library's notification listener
                // Turning access off writes an empty string, which removes every listener from the
                // setting.
                Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                        arg.equals("on") ? new ComponentName(app, WatchNotificationService.class).flattenToString() : "");
                break;
            case "bloodpressure": { // systolic diastolic pulse: the blood-pressure app's reading, which the host hands on
                // Needs three integers; the first two go to repostData, and all three go to
                // reportBloodPressure.
                long[] v = Arrays.stream(arg.split("\\s+")).mapToLong(Long::parseLong).toArray();
                IotDevicesManagerModule.repostData(System.currentTimeMillis(), v[0], v[1]);
                // A dynamic proxy stands in for CommonCallback: each callback method prints its
                // name and arguments and returns null.
                DevicesManager.getInstance(app).reportBloodPressure(v[0], v[1], v[2], (CommonCallback) Proxy.newProxyInstance(
                        CommonCallback.class.getClassLoader(), new Class<?>[]{CommonCallback.class}, (proxy, m, a) -> {
                            print("bloodpressure " + m.getName() + " " + Arrays.deepToString(a));
                            return null;
                        }));
                break;
            }
            case "call": // an incoming call's number
                app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, arg));
                break;
            case "push": { // type text: a custom message from the push service
                String[] v = arg.split("\\s+", 2);
                // The first word is the type, and the rest of the line (possibly empty) is the
                // text.
                PushService.getInstance().push(v[0], v.length > 1 ? v[1] : "");
                break;
            }
            case "brand": // the phone's maker (Build.BRAND)
                // The static field is changed for the rest of the process, not just for this host.
                ReflectionHelpers.setStaticField(Build.class, "BRAND", arg);
                break;
            case "activity": // the host app's activity
                // setup() runs the activity through create, start and resume; a later `@activity`
                // replaces the previous activity.
                hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
                IotDevicesManagerModule.initActivity(hostActivity);
                break;
            case "watch": { // mac [pid]: a watch starts advertising
                String[] v = arg.split("\\s+");
                Watch watch = new Watch(v[0], "Watch");
                if (v.length > 1) watch.pid = Long.parseLong(v[1]);
                watches.add(watch.advertise());
                break;
            }
            case "wait": { // ms
                // done is never true, so the looper runs for the full number of milliseconds.
                settle(() -> false, Long.parseLong(arg));
                break;
            }
            default:
                // With no watch yet, a `watch.` line falls through to the unknown-command error.
                if (words[0].startsWith("watch.") && !watches.isEmpty()) { // what the last started watch holds or does
                    watches.get(watches.size() - 1).command(words[0].substring(6), arg);
                    break;
                }
                throw new IllegalArgumentException("unknown @" + words[0]);
        }
    }

    /** Runs the main looper, in step with real time, until done or ms have passed; then prints started activities. */
    public void settle(BooleanSupplier done, long ms) {
        // The deadline is set before the first idle, so that idle counts toward ms.
        long end = System.currentTimeMillis() + ms;
        // Runs once even when done is already true, so posted work always drains.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the looper clock 10 ms and sleeps 10 ms, so background threads
            // keep pace; 1000 ms allows about 100 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Starts-for-result come from the host activity only.
        List<Started> forResult = new ArrayList<>();
        ShadowActivity.IntentForResult r;
        while (hostActivity != null && (r = shadowOf(hostActivity).getNextStartedActivityForResult()) != null) {
            forResult.add(new Started(r.intent, r.requestCode));
        }
        Intent intent;
        // An application-level start is reported with the requestCode of the first matching
        // for-result entry, and that entry is used up. Equal intents therefore pair with entries
        // in order, and unmatched starts get -1.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Started started = new Started(intent, -1);
            for (Started f : forResult) {
                // filterEquals compares action, data, type, component, package and categories, but
                // not extras.
                if (f.intent.filterEquals(intent)) {
                    started = f;
                    forResult.remove(f);
                    break;
                }
            }
            activities.add(started);
            print("activity " + intent + (started.requestCode >= 0 ? " requestCode " + started.requestCode : ""));
        }
    }

    /** The events emitted so far with this name. */
    public List<Map<String, Object>> events(String name) {
        // Events with a null map appear as null entries, in emission order.
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Event e : events) {
            if (e.name.equals(name)) maps.add(e.map);
        }
        return maps;
    }
}
