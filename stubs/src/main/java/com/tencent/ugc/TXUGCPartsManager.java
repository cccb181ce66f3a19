// Stand-in for the Tencent UGC SDK record segments: the segments the stand-in recorder timed (no media files).
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();

    void addPart(String path, int durationMs) {
        paths.add(path);
        durations.add(durationMs);
    }

    /**
     * These paths name no file in this stub, unlike the SDK's recorded segment files.
     */
    public List<String> getPartsPathList() {
        return paths;
    }

    public int getDuration() {
        int total = 0;
        for (int d : durations) {
            total += d;
        }
        return total;
    }

    public void deleteLastPart() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            durations.remove(durations.size() - 1);
        }
    }

    public void deleteAllParts() {
        paths.clear();
        durations.clear();
    }
}
