// Stands in for the mDNS TXT resolver library (package dns.sd.resolver), which no registry
// serves. It browses one DNS-SD service type with the platform NsdManager, resolves each service
// found and reports every resolved service with its TXT records.
package dns.sd.resolver;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TxtResolver {

    public interface Listener {
        /** Called on the main thread with all services resolved so far, keyed by service name. */
        void onServicesChanged(Map<String, ServiceDiscovery.Result> services);
    }

    private final NsdManager nsdManager;
    private final String serviceType;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ServiceDiscovery.Result> services = new HashMap<String, ServiceDiscovery.Result>();

    public TxtResolver(Context context, String serviceType, Listener listener) {
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.serviceType = serviceType;
        this.listener = listener;
    }

    public void start() {
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, new NsdManager.DiscoveryListener() {
            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public void onServiceResolved(NsdServiceInfo info) {
                        ServiceDiscovery.Result result = new ServiceDiscovery.Result();
                        result.service.name = info.getServiceName();
                        for (Map.Entry<String, byte[]> attribute : info.getAttributes().entrySet()) {
                            byte[] value = attribute.getValue();
                            result.txt.records.put(attribute.getKey(), value == null ? null : new String(value, StandardCharsets.UTF_8));
                        }
                        update(result.service.name, result);
                    }

                    @Override
                    public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                update(serviceInfo.getServiceName(), null);
            }

            @Override
            public void onDiscoveryStarted(String type) {
            }

            @Override
            public void onDiscoveryStopped(String type) {
            }

            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
            }
        });
    }

    private void update(final String name, final ServiceDiscovery.Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    services.remove(name);
                } else {
                    services.put(name, result);
                }
                listener.onServicesChanged(new HashMap<String, ServiceDiscovery.Result>(services));
            }
        });
    }
}
