// Stand-in for AgentWeb (com.just.agentweb, Justson/AgentWeb 4.1), which no registry here serves.
package com.just.agentweb;

public interface PermissionInterceptor {
    /** True stops the request for these permissions. */
    boolean intercept(String url, String[] permissions, String action);
}
