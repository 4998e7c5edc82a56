// Stand-in for the LayaAir engine's JNI bridge: prints the JS it is asked to run and keeps the line.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI {
    /** Every line printed by RunJS and ExportJavaFunction.CallBackToJS, in order. */
    public static final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    public static void RunJS(String js) {
        print("JS: " + js);
    }

    static void print(String line) {
        System.out.println(line);
        lines.add(line);
    }
}
