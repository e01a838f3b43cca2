/*
 * Makes placeholder objects for tests that need an argument which must never really be used. The
 * interface overloads build a CGLIB-backed jMock proxy that throws NotImplementedException, naming
 * the method and the dummy, for any call to a method declared directly on the interface. The
 * String overload returns a plain object whose toString returns the given name.
 */
package com.drasatia.tools.jmock;

import org.jmock.cglib.CGLIBCoreMock;
import org.jmock.core.Formatting;
import org.jmock.core.Invocation;
import org.jmock.core.InvocationMocker;
import org.jmock.core.matcher.StatelessInvocationMatcher;
import org.jmock.core.stub.CustomStub;
import org.jmock.util.NotImplementedException;

public class Dummy {
    /**
     * Private, because the class offers only static factory methods.
     */
    private Dummy() {
    }

    /**
     * Creates a new dummy object "implementing" the specified interface.
     *
     * @return a stub instance
     */
    public static Object newDummy(Class interfaceClass) {
        // The default name is "dummy" followed by the short class name, so an interface whose
        // short name is Foo gives "dummyFoo".
        return newDummy(interfaceClass, "dummy" + Formatting.classShortName(interfaceClass));
    }
    /**
     * Creates a new dummy object "implementing" the specified interface.
     *
     * @return a stub instance
     */
    public static Object newDummy(final Class interfaceClass, final String name) {
        CGLIBCoreMock mock = new CGLIBCoreMock(interfaceClass, name);

        InvocationMocker mocker = new InvocationMocker();
        mocker.addMatcher(new StatelessInvocationMatcher() {
            public boolean matches(Invocation invocation) {
                // The check uses the class that declares the method, so methods declared only on a
                // superinterface or on Object do not match and are not handled by this mocker.
                return invocation.invokedMethod.getDeclaringClass() == interfaceClass;
            }

            public StringBuffer describeTo(StringBuffer buffer) {
                return buffer.append("any invokedMethod declared in ").append(interfaceClass);
            }
        });

        mocker.setStub(new CustomStub("dummy invokedMethod") {
            public Object invoke(Invocation invocation) throws Throwable {
                // The failure names both the method and the dummy, so an unexpected use shows
                // where it came from.
                throw new NotImplementedException(invocation.invokedMethod.getName() + " called on " + name);
            }
        });

        mock.addInvokable(mocker);

        return mock.proxy();
    }

    public static Object newDummy(final String name) {
        // Only toString is overridden, so equals and hashCode remain identity-based.
        return new Object() {
            public String toString() {
                return name;
            }
        };
    }
}
