/*
 * Contract resolving a requested service id to the id it is registered under.
 */
package com.melbebex.framework.registry;

public interface IFrameworkRegistryService {

    String getRealServiceId(String serviceId);
}
