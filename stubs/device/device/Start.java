// The start: stands in for the phone's launcher and its user. Runs the app on Robolectric against the
// server stand-in and reads one command per line from standard input (see `help`).
package device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    static final String HELP = "tap <@id/name|text> | type <@id/name> <text> | item <@id/name> <n> | back"
            + " | pull <@id/name> down|up|left | wait [ms] | show | shot <file.png> | camera <image> | pick <image>"
            + " | push <json> | help | quit";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        if (!result.wasSuccessful()) result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        Phone phone = Phone.start();
        out.println("started: " + HELP);
        out.print(phone.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            String[] words = line.split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap": phone.tap(line.substring(4)); break;
                    case "type": phone.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "item": phone.item(words[1], Integer.parseInt(words[2])); break;
                    case "back": phone.back(); break;
                    case "pull":
                        if ("left".equals(words[2])) phone.pullLeft(words[1]);
                        else phone.pull(words[1], !"up".equals(words[2]));
                        break;
                    case "wait": phone.waitMs(words.length > 1 ? Long.parseLong(words[1]) : 1000); break;
                    case "show": out.print(phone.show()); continue;
                    case "shot": phone.shot(new File(words[1])); out.println("wrote " + words[1]); continue;
                    case "camera": phone.camera(new File(words[1])); break;
                    case "pick": phone.pick(new File(words[1])); break;
                    case "push": phone.push(line.substring(5)); break;
                    case "quit": phone.quit(); return;
                    default: out.println(HELP); continue;
                }
                out.println("ok");
            } catch (Exception e) {
                out.println("error: " + e.getMessage());
                e.printStackTrace();
            }
        }
        phone.quit();
    }
}
