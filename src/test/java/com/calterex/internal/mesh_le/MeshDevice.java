package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calterex.csrmesh2.MeshBearer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The device end of a stand-in air link for tests: the same mesh_le classes loaded a second time
 * (their singletons apart), driven as MeshService drives MeshCore. Its messages collect in
 * {@link #messages}.
 */
public final class MeshDevice {
    /**
     * Device ends start their sequence numbers where the last one stopped, as a device keeps
     * counting: the app's transport (one per process) drops a frame whose MAC it has seen.
     */
    private static final AtomicInteger sequences = new AtomicInteger(1);
    public final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    private final ClassLoader world = new DeviceWorld(MeshDevice.class.getClassLoader());
    private final Object core;

    public MeshDevice(Context context, String passPhrase, int deviceId, Sink air, Looper looper) throws Exception {
        core = world.loadClass(MeshCore.class.getName()).getConstructors()[0].newInstance(context, null, null);
        call("setNetworkPassPhrase", passPhrase);
        call("setControllerAddress", deviceId);
        call("setNextSequenceNo", sequences.getAndAdd(0x10000));
        call("setBearer", (MeshBearer) new Air(air));
        call("enableBluetoothBearer");
        call("setHandler", collector(looper, messages));
    }

    /** A frame from the air. */
    public void receive(byte[] frame) {
        call("processMeshNotification", (Object) frame);
    }

    /** Frames with these opcodes reach the device's messages as datagrams (265). */
    public void listen(int opcode, int count) {
        callStatic(BluetoothExtensionModel.class, "registerForResponseOpcode", opcode, count);
    }

    /** Sends a model message (opcode and parameters) to the device destination. */
    public void send(int destination, int opcode, byte[] parameters) {
        callStatic(BluetoothExtensionModel.class, "sendMessage", destination, opcode, parameters);
    }

    /** A public method of the device's MeshCore. */
    public Object call(String name, Object... args) {
        return invoke(core.getClass(), core, name, args);
    }

    /** A public static method of the device's copy of a mesh_le class. */
    public Object callStatic(Class<?> type, String name, Object... args) {
        try {
            return invoke(world.loadClass(type.getName()), null, name, args);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutDown() {
        call("shutDown");
    }

    public static Handler collector(Looper looper, LinkedBlockingQueue<Message> queue) {
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.what = msg.what;
                copy.setData(new Bundle(msg.getData()));
                queue.add(copy);
            }
        };
    }

    /** The data of the next message with this code (others are skipped); fails after 5 s. */
    public static Bundle await(LinkedBlockingQueue<Message> queue, int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Message message = queue.poll(100, TimeUnit.MILLISECONDS);
            if (message != null && message.what == what) {
                return message.getData();
            }
        }
        throw new AssertionError("No message " + what);
    }

    private static Object invoke(Class<?> type, Object target, String name, Object... args) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    public interface Sink {
        void take(byte[] frame);
    }

    /** Stand-in air link: whatever a bearer sends goes to the sink. */
    public static final class Air implements MeshBearer {
        private final Sink sink;

        public Air(Sink sink) {
            this.sink = sink;
        }

        @Override
        public void bearerSend(byte[] frame) {
            sink.take(frame);
        }

        @Override
        public void requestScanning(boolean enabled) {
        }
    }

    /** Loads mesh_le again, so the device end has its own singletons and keys. */
    private static final class DeviceWorld extends ClassLoader {
        DeviceWorld(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith("com.calterex.internal.mesh_le.") || name.contains("Test")) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }
}
