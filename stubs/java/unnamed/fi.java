package unnamed;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Stand-in for the host game's translations: every assets/<domain>/lang/en_US.lang in the classpath's folders. */
public class fi {

    private static Map<String, String> table;

    public static synchronized String a(String key) {
        // Built only on first call; after a failure the partial table is kept, not reloaded.
        if (table == null) {
            table = new HashMap<>();
            try {
                Enumeration<URL> roots = fi.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    // Roots inside jars are skipped, so only classpath folders supply
                    // translations.
                    File[] domains = root.getProtocol().equals("file") ? new File(root.toURI()).listFiles() : null;
                    for (File domain : domains == null ? new File[0] : domains) {
                        File lang = new File(domain, "lang/en_US.lang");
                        if (lang.isFile()) {
                            load(lang.toURI().toURL().openStream());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String text = table.get(key);
        return text == null ? key : text;
    }

    private static void load(InputStream stream) throws Exception {
        try (Reader reader = new InputStreamReader(stream, "UTF-8")) {
            Properties lines = new Properties();
            lines.load(reader);
            for (String name : lines.stringPropertyNames()) {
                table.put(name, lines.getProperty(name));
            }
        }
    }
}
