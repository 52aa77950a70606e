// Stand-in for Branch Metrics' io.branch.indexing.BranchUniversalObject: the metadata a link carries.
package io.branch.indexing;

import java.util.HashMap;

public class BranchUniversalObject {

    private final HashMap<String, String> mMetadata = new HashMap<>();

    public BranchUniversalObject addContentMetadata(String key, String value) {
        mMetadata.put(key, value);
        return this;
    }

    public HashMap<String, String> getMetadata() {
        return mMetadata;
    }
}
