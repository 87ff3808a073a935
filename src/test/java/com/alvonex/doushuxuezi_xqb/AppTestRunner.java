package com.alvonex.doushuxuezi_xqb;

import com.alvonex.stubserver.ContentServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;
import java.nio.file.Paths;

/**
 * Robolectric as the app's host: starts the content server once and sets the host up (the app's
 * data folder, the sandbox-activity flag) before each test's application starts.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            ContentServer.start(Paths.get("stubs/server/files").toAbsolutePath());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(HostSetup.class).getMethod("beforeAppStarts").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
