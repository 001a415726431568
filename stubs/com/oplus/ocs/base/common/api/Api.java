// Stand-in for the device capability service client's API description (com.oplus.ocs.base.common.api.Api):
// a named API with the builder of its client and the key its clients are cached under.
package com.oplus.ocs.base.common.api;

public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    public interface Client {
    }

    public abstract static class AbstractClientBuilder<T extends Client, O> {
    }

    public static final class ClientKey {
    }

    private final String name;
    private final AbstractClientBuilder<?, O> builder;
    private final ClientKey clientKey;

    public Api(String name, AbstractClientBuilder<?, O> builder, ClientKey clientKey) {
        this.name = name;
        this.builder = builder;
        this.clientKey = clientKey;
    }

    public String getName() {
        return name;
    }

    public AbstractClientBuilder<?, O> getBuilder() {
        return builder;
    }

    public ClientKey getClientKey() {
        return clientKey;
    }
}
