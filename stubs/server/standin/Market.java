/*
 * Part of the stand-in for the trading web service (see WebServiceStandIn): the symbol groups and
 * symbols read from stubs/server/data/market.json, and each symbol's price path, from which the
 * live ticks and the chart candles are both taken.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

class Market {

    /** One group (a tab of the market watch). */
    static class Group {
        String id, name;
    }

    /** One tradable symbol with its settings from the data file and its live state. */
    static class Symbol {
        String id, group, name;
        int pipLocation, priceCase = 1, refPriceCase = 1, refSymbol = 1;
        double base, spreadPips, contractSize, minLots, maxLots, limitOffset, stopOffset;
        double commissionPerLot, marginPerLot;
        boolean delivery;
        List<Map<String, String>> deliveryItems = new ArrayList<>();

        transient double jitter, high, low, bid, ask;
        transient String lastQuoteTime;

        int digits() {
            return Math.abs(pipLocation);
        }

        double pip() {
            return Math.pow(10, pipLocation);
        }

        double round(double price) {
            return BigDecimal.valueOf(price).setScale(digits(), RoundingMode.HALF_UP).doubleValue();
        }

        String text(double price) {
            return BigDecimal.valueOf(price).setScale(digits(), RoundingMode.HALF_UP).toPlainString();
        }

        /** The mid price the path gives at a time, without the live jitter. */
        double path(long millis) {
            double t = millis / 1000.0, phase = Integer.parseInt(id) * 0.7;
            double minuteNoise = noise(Integer.parseInt(id), millis / 60000);
            return base * (1 + 0.004 * Math.sin(2 * Math.PI * t / 21600 + phase)
                    + 0.002 * Math.sin(2 * Math.PI * t / 2820 + 2 * phase)
                    + 0.0006 * minuteNoise);
        }
    }

    final List<Group> groups = new ArrayList<>();
    final List<Symbol> symbols = new ArrayList<>();
    final List<Map<String, String>> departments = new ArrayList<>();
    final List<Map<String, String>> servers = new ArrayList<>();
    private final Random random = new Random(7);

    Market(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject data = new Gson().fromJson(reader, JsonObject.class);
            Gson gson = new Gson();
            for (Group g : gson.fromJson(data.get("groups"), Group[].class)) groups.add(g);
            for (Symbol s : gson.fromJson(data.get("symbols"), Symbol[].class)) symbols.add(s);
            for (Object d : gson.fromJson(data.get("departments"), Map[].class)) departments.add(strings(d));
            for (Object s : gson.fromJson(data.get("servers"), Map[].class)) servers.add(strings(s));
        }
        long now = System.currentTimeMillis();
        for (Symbol s : symbols) {
            quote(s, s.path(now), WebServiceStandIn.dateTime(now));
            s.high = s.ask;
            s.low = s.bid;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> strings(Object map) {
        Map<String, String> out = new LinkedHashMap<>();
        ((Map<String, Object>) map).forEach((k, v) -> out.put(k, String.valueOf(v)));
        return out;
    }

    /** A repeatable value in [-1, 1] for a symbol and a step of its path. */
    static double noise(long seed, long step) {
        long x = seed * 0x9E3779B97F4A7C15L + step * 0xC2B2AE3D27D4EB4FL;
        x ^= x >>> 31;
        x *= 0xBF58476D1CE4E5B9L;
        x ^= x >>> 29;
        return (x & 0xFFFFFF) / (double) 0x7FFFFF - 1;
    }

    Symbol symbol(String id) {
        for (Symbol s : symbols) if (s.id.equals(id)) return s;
        return null;
    }

    Symbol symbolByName(String name) {
        for (Symbol s : symbols) if (s.name.equalsIgnoreCase(name)) return s;
        return null;
    }

    private static void quote(Symbol s, double mid, String time) {
        double half = s.spreadPips * s.pip() / 2;
        s.bid = s.round(mid - half);
        s.ask = s.round(mid + half);
        s.lastQuoteTime = time;
    }

    /** One tick: every symbol moves along its path plus a small random walk of its own. */
    void step() {
        long now = System.currentTimeMillis();
        for (Symbol s : symbols) {
            s.jitter = 0.7 * s.jitter + 0.0004 * (random.nextDouble() * 2 - 1);
            quote(s, s.path(now) * (1 + s.jitter), WebServiceStandIn.dateTime(now));
            s.high = Math.max(s.high, s.ask);
            s.low = Math.min(s.low, s.bid);
        }
    }

    /** The length of a chart period (PeriodID 1 to 6) in minutes; 7, 8 and 9 are day, week, month. */
    private static final int[] MINUTES = {1, 5, 15, 30, 60, 300};

    /**
     * The last rows candles of a symbol, each period sampled from its path, that start before
     * beforeMillis and not after now. The running candle closes at the current bid.
     */
    List<Map<String, Object>> candles(Symbol s, int periodId, long beforeMillis, int rows) {
        long now = System.currentTimeMillis(), end = Math.min(beforeMillis, now);
        List<long[]> periods = new ArrayList<>();
        long start = periodStart(periodId, end);
        while (periods.size() < rows) {
            periods.add(0, new long[]{start, Math.min(nextStart(periodId, start), now)});
            start = periodStart(periodId, start - 1);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (long[] p : periods) {
            double open = 0, high = 0, low = Double.MAX_VALUE, close = 0;
            for (int i = 0; i <= 30; i++) {
                double price = s.round(s.path(p[0] + (p[1] - p[0]) * i / 30) - s.spreadPips * s.pip() / 2);
                if (i == 0) open = price;
                close = price;
                high = Math.max(high, price);
                low = Math.min(low, price);
            }
            if (p[1] == now) {
                close = s.bid;
                high = Math.max(high, close);
                low = Math.min(low, close);
            }
            Map<String, Object> candle = new LinkedHashMap<>();
            candle.put("SymID", Integer.parseInt(s.id));
            candle.put("CandleDate", "/Date(" + p[0] + ")/");
            candle.put("OpenPrice", open);
            candle.put("HighPrice", high);
            candle.put("LowPrice", low);
            candle.put("ClosePrice", close);
            candle.put("Volume", 10 + (int) ((noise(Integer.parseInt(s.id), p[0] / 60000) + 1) * 50));
            out.add(candle);
        }
        return out;
    }

    private static long periodStart(int periodId, long millis) {
        if (periodId <= 6) {
            long length = MINUTES[periodId - 1] * 60000L;
            return millis - Math.floorMod(millis, length);
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (periodId == 8) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        if (periodId == 9) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private static long nextStart(int periodId, long start) {
        if (periodId <= 6) return start + MINUTES[periodId - 1] * 60000L;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(start);
        c.add(periodId == 7 ? Calendar.DAY_OF_MONTH : periodId == 8 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    /**
     * Profit or loss of lots closed at close after opening at open, in the account's currency: the
     * same rule as the app's (price case, reference symbol and its price case).
     */
    double profit(Symbol s, int buySell, double lots, double open, double close) {
        double refBid = 1, refAsk = 1;
        Symbol ref = s.refSymbol == 1 ? null : symbol(String.valueOf(s.refSymbol));
        if (ref != null) {
            refBid = ref.bid;
            refAsk = ref.ask;
        }
        double rate = buySell == 1 ? refBid : refAsk;
        if (s.refPriceCase == -1) rate = 1 / rate;
        double diff = s.priceCase == -1 ? 1 / close - 1 / open : close - open;
        return lots * s.contractSize * diff * rate * buySell;
    }
}
