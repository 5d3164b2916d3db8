package device;

import android.content.ContextWrapper;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's device: starts the app on the {@link Box} and reads the remote line by line
 * from standard input, printing the screen after each line. Lines:
 * a key name (DPAD_UP, DPAD_CENTER, BACK, MENU, 0-9 ...), "text WORDS" (typed into the focused
 * field), "tap ID" (a tap on the view with that id), "say WORDS" (what the user says into the
 * voice key), "hold KEY SECONDS" (a key held down), "touch X Y" and "swipe X1 Y1 X2 Y2" (a finger on the
 * touch screen, in pixels), "wait SECONDS", "shot FILE.png", "quit". The session ends when the app has no screen
 * left (it was left with BACK twice). What the app stores is kept in the box's storage
 * (-Dbox.storage, default target/box-storage) for the next start; -Dbox.language=zh starts the box
 * in another language; -Dbox.apps=PACKAGE[,PACKAGE] installs other apps on it; -Dbox.home=live makes
 * live TV the box's home, started with its settings entry.
 */
@RunWith(BoxRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Remote {

    public static void main(String[] args) {
        run(Remote.class);
    }

    /** Runs a session on the box (a class of box tests) and exits with its result. */
    static void run(Class<?> session) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(session);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        String language = System.getProperty("box.language", "");
        if (!language.isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + language);
        }
        File storage = new File(System.getProperty("box.storage", "target/box-storage"));
        Box box = new Box().restore(storage);
        for (String app : System.getProperty("box.apps", "").split(",")) {
            if (!app.isEmpty()) {
                box.install(app);
            }
        }
        if ("live".equals(System.getProperty("box.home"))) {
            // a box whose home is live TV: its launcher opens the live screen, with the settings entry, as a new task
            com.vallalor.sd.activity.ChannelActivity.startWithSetting(new ContextWrapper(RuntimeEnvironment.getApplication()) {
                @Override
                public void startActivity(Intent intent) {
                    super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        } else {
            box.launch();
        }
        box.run(1000).print();
        try {
            remote(box);
        } finally {
            box.save(storage);
        }
    }

    /** Runs the remote's lines until they end, "quit", or the app has no screen left. */
    private static void remote(Box box) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "quit": return;
                case "text": box.type(arg); break;
                case "tap": box.tap(arg); break;
                case "say": box.say(arg); break;
                case "touch": box.touch(Float.parseFloat(arg.split(" ")[0]), Float.parseFloat(arg.split(" ")[1])); break;
                case "swipe": String[] at = arg.split(" ");
                    box.swipe(Float.parseFloat(at[0]), Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[3])); break;
                case "hold": box.hold(arg.split(" ")[0].toUpperCase(), (long) (Double.parseDouble(arg.split(" ")[1]) * 1000)); break;
                case "wait": box.run((long) (Double.parseDouble(arg) * 1000)); break;
                case "shot": box.screenshot(new File(arg)); System.out.println("(saved " + arg + ")"); break;
                default: box.key(words[0].toUpperCase());
            }
            box.print();
            if (box.top() == null) {
                return;
            }
        }
    }
}
