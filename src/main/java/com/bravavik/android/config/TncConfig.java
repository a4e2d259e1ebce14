package com.bravavik.android.config;

import java.util.HashMap;
import java.util.Map;

/** The domains config: each host's replacement, and whether errors are recorded and responses probed. */
public class TncConfig {
    public Map<String, String> hostReplaceMap = new HashMap<>();
    public boolean localEnabled;
    public boolean probeEnabled;
}
