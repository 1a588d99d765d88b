// Working replacement for the maker's NodeApplication: reads <application name>.json and makes the node client.
package io.renvaza.node;

import io.renvaza.os.Handler;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public abstract class NodeApplication<C extends NodeApplication.Configuration, NC extends NodeClient> {

    public static class Configuration {

        @SerializedName("serverHost")
        String mServerHost;

        @SerializedName("serverPort")
        int mServerPort;

    }

    private final Class<C> mConfigurationClass;

    private NC mNodeClient;

    protected NodeApplication(final Class<C> configurationClass) {
        mConfigurationClass = configurationClass;
    }

    public String getApplicationName() {
        return getClass().getSimpleName();
    }

    public Handler getHandler() {
        return Handler.getMain();
    }

    public NC getNodeClient() {
        return mNodeClient;
    }

    public void init() {
        try (Reader reader = Files.newBufferedReader(Paths.get(getApplicationName() + ".json"))) {
            final C configuration = new Gson().fromJson(reader, mConfigurationClass);
            mNodeClient = createNodeClient(configuration.mServerHost, configuration.mServerPort);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected abstract NC createNodeClient(String serverHost, int serverPort);

}
