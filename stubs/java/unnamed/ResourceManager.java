package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** Stand-in for the host game's resource manager: resources come from assets/<domain>/<path> on the classpath. */
public class ResourceManager {

    public Resource a(oa location) {
        return new Resource(location);
    }

    /** One resource: b() opens its stream. */
    public static class Resource {

        private final oa location;

        Resource(oa location) {
            this.location = location;
        }

        public InputStream b() throws FileNotFoundException {
            InputStream stream = ResourceManager.class.getClassLoader().getResourceAsStream("assets/" + this.location.domain + "/" + this.location.path);
            if (stream == null) {
                throw new FileNotFoundException(this.location.toString());
            }

            return stream;
        }
    }
}
