package com.evtavex.vertexfx.Model;

/**
 * The chart page's symbol object as Gson writes the bridged org.json.JSONObject: every object
 * level is wrapped in "nameValuePairs".
 */
public class SymbolInf {

    private NameValuePairs nameValuePairs;

    /**
     * Any level is null when its key is missing, so check each getter in a chain.
     */
    public NameValuePairs getNameValuePairs() {
        return nameValuePairs;
    }

    /**
     * Outer level; its symbolInfo key holds the chart's symbol object, wrapped once more.
     */
    public class NameValuePairs {
        private SymbolInfo symbolInfo;

        public SymbolInfo getSymbolInfo() {
            return symbolInfo;
        }
    }

    public class SymbolInfo {
        private NameValuePairs_ nameValuePairs;

        public NameValuePairs_ getNameValuePairs() {
            return nameValuePairs;
        }
    }

    /**
     * The symbol's name, the chart resolution and the time a live bar covers.
     */
    public class NameValuePairs_ {
        private String name;
        private String resolution;
        private String refreshTime;

        public String getName() {
            return name;
        }

        public String getResolution() {
            return resolution;
        }

        public String getRefreshTime() {
            return refreshTime;
        }
    }
}
