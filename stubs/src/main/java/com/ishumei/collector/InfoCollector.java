// Stand-in for the Shumei device-fingerprint SDK collector interface (missing from the in-tree part).
package com.ishumei.collector;

import java.util.Map;

public interface InfoCollector {
    Map<String, Object> collect(int eventId);
}
