/*
 * Server connection for demo mode in which all five request methods throw DemoModeException, so
 * nothing is ever sent.
 */
package com.pellalix.budget.core.demo.stubs;

import com.pellalix.budget.core.demo.DemoModeException;
import com.pellalix.budget.serverapi.connectivity.ConnectionException;
import com.pellalix.budget.serverapi.connectivity.ServerConnection;

public class DemoServerConnection implements ServerConnection {
    /**
     * The throw comes before any use of the path, body or result class, so the arguments, even
     * null ones, make no difference.
     */
    @Override
    public <T> T postWithGson(String s, Object o, Class<T> aClass) throws ConnectionException {
        throw new DemoModeException();
    }

    @Override
    public <T> T postWithJson(String s, Object o, Class<T> aClass) throws ConnectionException {
        throw new DemoModeException();
    }

    @Override
    public void postEmpty(String s, Object o) throws ConnectionException {
        throw new DemoModeException();
    }

    @Override
    public byte[] getBytes(String s) throws ConnectionException {
        throw new DemoModeException();
    }

    @Override
    public String postStringToString(String s, String s1) throws ConnectionException {
        throw new DemoModeException();
    }
}
