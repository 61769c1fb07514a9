// Part of the stand-in for the watch device (see Watch): the watch's feature values, the settings
// it was given and the pushes it makes itself. A write (cmd 0001) is stored and acknowledged, a
// query (cmd 0002) is answered with what the watch holds, as the phone's notify handler reads them.
package com.telbevan.watch;

import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.PlayLoadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchFeatures {

    final Watch watch;
    /** every feature frame from the host: "value/cmd plain" */
    public final List<String> received = new ArrayList<>();
    /** the last payload written to each value: settings, dial, weather, call, message, sport, heart rate, blood pressure */
    public final Map<String, String> values = new HashMap<>();
    /** health switches (009b): switch byte by function byte */
    public final Map<String, String> health = new HashMap<>();
    /** alarms, as the watch reports them (20-byte records) */
    public final List<String> alarms = new ArrayList<>();
    public int battery = 100;
    /** 1 while charging */
    public int charging = 0;
    public String dialColour = "ffffff";
    /** true while the watch rings for "find watch" */
    public boolean ringing;

    WatchFeatures(Watch watch) {
        this.watch = watch;
        reset();
    }

    /** Factory settings: step/distance/calorie targets, 24 h, reminders off at 60 min, no disturb mode, dial 1. */
    private void reset() {
        values.clear();
        health.clear();
        alarms.clear();
        values.put("005e", hex(8000, 8) + hex(5000, 8) + hex(300, 4));
        values.put("005f", "00");
        values.put("0060", "00" + hex(60, 4));
        values.put("0061", "00" + hex(60, 4));
        values.put("0099", "00");
        values.put("009f", "01");
    }

    /** A whole frame of a feature value (not ffff) from the host, its payload decrypted (no CRC). */
    void onValue(String value, String cmd, String plain) {
        received.add(value + "/" + cmd + " " + plain);
        if (cmd.equals("0001")) {
            write(value, plain);
            // setUserInfo waits for 0095/0002, every other write for value/0003
            watch.send(value, value.equals("0095") ? "0002" : "0003", "");
        } else if (cmd.equals("0002")) {
            String answer = query(value, plain);
            if (answer != null) watch.send(value, "0001", answer);
        }
    }

    private void write(String value, String plain) {
        switch (value) {
            case "009a": // reset
                reset();
                break;
            case "009b": // function, switch[, sport mode]
                if (plain.length() >= 4) health.put(plain.substring(0, 2), plain.substring(2, 4));
                break;
            case "0063":
                setAlarms(plain);
                break;
            case "005d":
                ringing = !ringing;
                break;
            default:
                values.put(value, plain);
        }
    }

    private String query(String value, String plain) {
        switch (value) {
            case "005c":
                return hex(battery, 2) + hex(charging, 2);
            case "009f":
                return values.get("009f") + dialColour;
            case "009b":
                return plain + health.getOrDefault(plain, "00");
            case "0063":
                return String.join("", alarms);
            default:
                return values.get(value);
        }
    }

    /**
     * The alarm list as setAlarmClock writes it: per alarm the time in seconds (4 B), id, switch (1 B),
     * repeat (1 B), reserved and a label (32 B, left-padded); id and reserved are one or two hex digits.
     */
    private void setAlarms(String plain) {
        alarms.clear();
        int size = 0;
        for (int s : new int[]{80, 78, 16, 14}) {
            if (size == 0 && plain.length() % s == 0) size = s;
        }
        int digits = size % 4 == 0 ? 2 : 1;
        for (int i = 0; size > 0 && i < plain.length(); i += size) {
            String alarm = plain.substring(i, i + size);
            int at = 8 + digits;
            addAlarm(Integer.parseInt(alarm.substring(0, 8), 16) / 60, alarm.substring(at - 1, at),
                    alarm.substring(at, at + 2).equals("01"), Integer.parseInt(alarm.substring(at + 2, at + 4), 16),
                    alarm.substring(at + 4 + digits - 1, at + 4 + digits), alarm.substring(at + 4 + digits));
        }
    }

    /** One report record: minutes (2 B), id, switch, repeat and reserved digits, 8 B unused, label (8 B). */
    private void addAlarm(int minutes, String id, boolean on, int repeat, String reserved, String label) {
        while (label.startsWith("00")) label = label.substring(2);
        label = PlayLoadUtils.addZeroForNum(label.length() > 16 ? label.substring(0, 16) : label, 16);
        alarms.add(hex(minutes, 4) + id + (on ? "1" : "0") + Integer.toHexString(repeat & 0xf) + reserved
                + "0000000000000000" + label);
    }

    private static String hex(int v, int len) {
        return PlayLoadUtils.addZeroForNum(HexUtil.parseInt2HexString(v), len);
    }

    /** An `@watch.NAME ARGS` line for a feature; false when the name is not one of them. */
    boolean command(String name, String args) {
        String[] words = args.trim().split("\\s+", 4);
        switch (name) {
            case "battery": // LEVEL [CHARGING 0|1]
                battery = Integer.parseInt(words[0]);
                charging = words.length > 1 ? Integer.parseInt(words[1]) : 0;
                return true;
            case "dial": // COLOUR (hex) of the dial
                dialColour = words[0];
                return true;
            case "alarm": // HH:MM [REPEAT bits [LABEL]]: an alarm set on the watch, switched on
                String[] hourMinute = words[0].split(":");
                addAlarm(Integer.parseInt(hourMinute[0]) * 60 + Integer.parseInt(hourMinute[1]), Integer.toHexString(alarms.size() + 1), true,
                        words.length > 1 ? Integer.parseInt(words[1], 2) : 0, "0",
                        words.length > 2 ? HexUtil.unicodeToHexStr(args.trim().split("\\s+", 3)[2]) : "");
                return true;
            case "shutter": // the watch's shutter button
                watch.send("005a", "0001", "03");
                return true;
            case "findphone": // on | off
                watch.send("005b", "0001", words[0].equals("on") ? "01" : "00");
                return true;
            case "weather": // the watch asks for the weather
                watch.send("0066", "0002", "");
                return true;
            case "heartrate": // the watch asks for heart rate
                watch.send("00a1", "0002", "");
                return true;
            default:
                return false;
        }
    }
}
