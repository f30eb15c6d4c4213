package com.tellanix.m;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Keeps JNIApi out of the sandboxes: its native key library binds to one class loader. Instruments MainActivity and
 * its screen and home-key receivers, so their System.currentTimeMillis() reads the sandbox clock and a test can let
 * the 30 s away from the app pass without sleeping.
 */
public class TellanixTestRunner extends RobolectricTestRunner {
    public TellanixTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.tellanix.m.jni.JNIApi")
                .addInstrumentedClass("com.tellanix.m.biz.MainActivity")
                .addInstrumentedClass("com.tellanix.m.biz.MainActivity$1")
                .addInstrumentedClass("com.tellanix.m.biz.MainActivity$2").build();
    }
}
