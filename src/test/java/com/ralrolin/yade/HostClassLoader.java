package com.ralrolin.yade;

/**
 * The test JVM's system class loader (surefire's argLine names it). Android's classes run in
 * Robolectric's sandbox, which loads them from its own jar; android.os.Build as the system class
 * loader sees it (the compile-only jar on the class path) cannot initialize outside the sandbox.
 * RxJava asks the system class loader for android.os.Build$VERSION to learn whether it runs on
 * Android and fails for good on that broken class; here the class is absent instead, as on a JVM.
 */
public class HostClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
