/*
 * Looks up providers by action name, route tasks by component name, and dumps entries.
 */
package com.oplus.epona;

import com.oplus.epona.provider.ProviderInfo;

import java.io.PrintWriter;

/**
 * Interface of Route registry.
 */
public interface RouteRegistry {
    ProviderInfo getProviderInfo(String actionName);

    void dump(PrintWriter pw);

    RouteTask getRouteTask(String componentName);
}
