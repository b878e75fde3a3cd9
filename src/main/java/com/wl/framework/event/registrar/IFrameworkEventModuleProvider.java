/*
 * Supplies the module codes that the event producer task iterates over.
 */
package com.wl.framework.event.registrar;

import java.util.List;

public interface IFrameworkEventModuleProvider {
    List<String> getModuleList();
}
