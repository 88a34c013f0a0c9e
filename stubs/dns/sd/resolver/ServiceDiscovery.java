// Stands in for the mDNS TXT resolver library (package dns.sd.resolver), which no registry
// serves: the result holder that TxtResolver reports.
package dns.sd.resolver;

import java.util.HashMap;
import java.util.Map;

public class ServiceDiscovery {

    /** One resolved service: its name and its TXT records. */
    public static class Result {
        public final Service service = new Service();
        public final Txt txt = new Txt();
    }

    public static class Service {
        public String name;
    }

    public static class Txt {
        public final Map<String, String> records = new HashMap<String, String>();
    }
}
