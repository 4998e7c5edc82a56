// Stand-in for the LayaAir engine's Java-to-JS callback: prints the call and keeps the line in ConchJNI.lines.
package layaair.game.browser;

public class ExportJavaFunction {

    public static void CallBackToJS(Class cls, String method, Object value) {
        ConchJNI.print("JS: " + cls.getSimpleName() + "." + method + " " + value);
    }
}
