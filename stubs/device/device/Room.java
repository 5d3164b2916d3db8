package device;

import com.vallalor.lib.bus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the room's devices that the voice commands address (air conditioner, curtains,
 * lights, TV, set-top box), which nothing in the app drives: the box takes their bus tags and shows
 * the state each device was told to take, e.g. "(room: wall light on)".
 */
public final class Room {
    /** Tag, device, and the state it takes (the tag's payload fills %s). */
    private static final Object[][] COMMANDS = {
            {2005001, "air conditioner", "on"}, {2005002, "air conditioner", "off"},
            {2005003, "air conditioner temperature", "%s"}, {2005004, "air conditioner mode", "%s"},
            {2005005, "air conditioner fan", "%s"},
            {2005006, "curtains", "open"}, {2005007, "curtains", "closed"}, {2005008, "curtains", "stopped"},
            {2005012, "curtains", "open %s%%"}, {2005009, "scene mode", "%s"},
            {2005010, "lamp", "on"}, {2005011, "lamp", "off"}, {2005013, "TV", "on"}, {2005014, "TV", "off"},
            {2005015, "light strip", "on"}, {2005016, "light strip", "off"},
            {2005017, "wall light", "on"}, {2005018, "wall light", "off"},
            {2005019, "set-top box", "on"}, {2005020, "set-top box", "off"}, {2005050, "devices", "searched"},
    };
    private static final Map<String, String> STATE = new HashMap<>();

    private Room() {
    }

    /** Switches the room's devices on: from now they follow their tags. */
    static void start() {
        for (Object[] command : COMMANDS) {
            EventBus.getInstance().observeEvent((Integer) command[0], Object.class).subscribe(payload -> {
                String state = String.format((String) command[2], payload);
                STATE.put((String) command[1], state);
                System.out.println("(room: " + command[1] + " " + state + ")");
            });
        }
    }

    /** The state the device was last told to take, or null. */
    public static String state(String device) {
        return STATE.get(device);
    }
}
