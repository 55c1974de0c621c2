package unnamed;

/** Stand-in for the host game's text helper: strips formatting codes. */
public class a {

    public static String a(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }
}
