// Stand-in for SuperWebX5 (com.fanneng.android.web.utils.PermissionInterceptor), which no registry
// here serves: asked before a page gets a permission; true keeps it from the page.
package com.fanneng.android.web.utils;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
