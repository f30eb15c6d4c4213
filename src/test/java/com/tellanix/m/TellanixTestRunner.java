package com.tellanix.m;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Keeps JNIApi out of the sandboxes: its native key library binds to one class loader. */
public class TellanixTestRunner extends RobolectricTestRunner {
    public TellanixTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.tellanix.m.jni.JNIApi").build();
    }
}
