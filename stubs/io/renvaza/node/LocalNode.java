// Working replacement for the maker's LocalNode: a node of this process, named by region and name.
package io.renvaza.node;

import java.util.Map;

public class LocalNode {

    final String mRegion;

    final String mName;

    public LocalNode(final String region, final String name) {
        mRegion = region;
        mName = name;
    }

    protected void onRequiredConfigEntriesLoaded(final Map<String, String> configEntries) {
    }

}
