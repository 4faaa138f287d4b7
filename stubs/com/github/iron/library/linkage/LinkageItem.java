// Stand-in for the linkage-picker library (com.github.iron.library.linkage.LinkageItem), which no
// registry here serves: one entry of a multi-level choice (province, city, district), named and
// holding the entries of the next level.
package com.github.iron.library.linkage;

import java.util.List;

public interface LinkageItem {

    String getLinkageName();

    /** The entries of the next level; empty or null on the last level. */
    List<LinkageItem> getChild();
}
