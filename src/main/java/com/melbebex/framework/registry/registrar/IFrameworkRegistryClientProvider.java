package com.melbebex.framework.registry.registrar;

import java.util.List;

/**
 * Gives the module codes this client was registered with.
 */
public interface IFrameworkRegistryClientProvider {

    List<String> getClientList();
}
