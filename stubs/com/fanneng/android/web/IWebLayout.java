// Stand-in for SuperWebX5 (com.fanneng.android.web.IWebLayout), which no registry here serves: a
// layout of its own for the web view. SuperWebX5 here always uses its own, so none is asked for.
package com.fanneng.android.web;

public interface IWebLayout {
}
