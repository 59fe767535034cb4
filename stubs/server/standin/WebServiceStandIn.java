/*
 * Stand-in for the trading web service the app talks to (webtrader/webservice.svc/... and
 * webtrader/ServerDetails.xml), which cannot be had here. It answers every call of the app's
 * VertexAPI in the shapes the app parses ({"d": "<json text>"}) and does the work on in-memory
 * state: users and accounts from stubs/server/data/users.json, symbols from market.json, prices
 * that move at each tick request, positions, pending and SL/TP orders, history, charts and
 * deliveries. Start it with start() (tests, the app's start) or run main() alone; it listens on
 * 127.0.0.1 on a free port (or -Dstandin.port) and start() sets the system property
 * "vertexfx.url", the app's server setting, to its address.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class WebServiceStandIn {

    /* Codes of the replies; the app shows each through BaseActivity.errorCodes. */
    static final int BAD_LOGIN = -1, NO_ACCOUNT = -2, NO_SYMBOL = -3, BAD_LOTS = -4, BAD_PRICE = -5,
            BAD_SLTP = -6, NO_TICKET = -7, NO_MARGIN = -8, BAD_OLD_PASSWORD = -9, BAD_NEW_PASSWORD = -10,
            NOT_HEDGED = -11, BAD_DEMO = -12, BAD_DELIVERY = -13, NO_SESSION = -201, NO_DATA = -1000,
            MORE_PAGES = -1200;
    static final int PAGE = 10;
    private static final String COOKIE = "ASP.NET_SessionId";

    static class User {
        String username, password, name, commCalcType;
        List<Account> accounts = new ArrayList<>();
    }

    static class Account {
        String id;
        double deposit, credit;
        int depositDaysAgo;
        transient double realized, commission;
        transient List<Position> positions = new ArrayList<>();
        transient List<Order> orders = new ArrayList<>();
        transient List<Map<String, Object>> history = new ArrayList<>();
        transient List<Map<String, Object>> deliveries = new ArrayList<>();
        transient Set<String> reflection = new LinkedHashSet<>();
    }

    static class Position {
        int id, buySell;
        Market.Symbol symbol;
        double amount, openPrice, commission;
        Double sl, tp;
        String time;
    }

    /** A limit or stop order ("LO", limitType 1, -1, 2, -2) or an SL/TP order on a position ("MO"). */
    static class Order {
        int id, limitType;
        String transType, time;
        Market.Symbol symbol;
        Position position;
        double price, lots;
        Double sl, tp;
    }

    static class Session {
        User user;
        List<Map<String, Object>> pages = new ArrayList<>();
        int next;
    }

    private static WebServiceStandIn running;
    private final HttpServer server;
    private final Market market;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private int nextId = 1000;
    final String url;

    private WebServiceStandIn(Path data, int port) throws IOException {
        market = new Market(data.resolve("market.json"));
        try (Reader reader = Files.newBufferedReader(data.resolve("users.json"))) {
            users.addAll(Arrays.asList(new Gson().fromJson(reader, User[].class)));
        }
        for (User u : users) for (Account a : u.accounts) init(a);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/webtrader/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/webtrader/";
    }

    private void init(Account a) {
        a.positions = new ArrayList<>();
        a.orders = new ArrayList<>();
        a.history = new ArrayList<>();
        a.deliveries = new ArrayList<>();
        a.reflection = new LinkedHashSet<>();
        Map<String, Object> deposit = row(nextId++, "DP", System.currentTimeMillis() - a.depositDaysAgo * 86400000L);
        deposit.put("DpWdAj", money(a.deposit));
        a.history.add(deposit);
    }

    /** Starts the stand-in once for this JVM and points the app's setting at it. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new WebServiceStandIn(Paths.get(System.getProperty("standin.data", "stubs/server/data")), 0);
            System.setProperty("vertexfx.url", running.url);
        }
        return running.url;
    }

    public static void main(String[] args) throws IOException {
        running = new WebServiceStandIn(Paths.get(System.getProperty("standin.data", "stubs/server/data")),
                Integer.getInteger("standin.port", 0));
        System.out.println("Trading web service stand-in at " + running.url);
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(millis);
    }

    private static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/webtrader/".length());
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.equals("ServerDetails.xml")) {
                body = serverDetails().getBytes(StandardCharsets.UTF_8);
                type = "application/xml";
            } else if (path.startsWith("item/")) {
                body = image(path);
                type = "image/png";
            } else if (path.startsWith("webservice.svc/")) {
                Object d;
                synchronized (this) {
                    d = call(path.substring("webservice.svc/".length()), q, exchange);
                }
                if (d == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("d", d instanceof String ? (String) d : gson.toJson(d));
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private Session session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        return null;
    }

    /** The reply's d: a String is sent as it is, anything else as JSON text. Null is "no such call". */
    private Object call(String name, Map<String, String> q, HttpExchange exchange) {
        switch (name) {
            case "Login": return login(q, exchange);
            case "GetMWSymbols":
            case "GetMWAllSymbols": return symbols();
            case "GetMWNewTick": return tick();
            case "CreateDemoAccount": return createDemoAccount(q);
        }
        Session session = session(exchange);
        if (session == null) return String.valueOf(NO_SESSION);
        User user = session.user;
        switch (name) {
            case "GetClient": return client(user);
            case "GetAccounts": return accounts(user);
            case "GetAllSymbols": return symbols();
            case "GetNewTick": return tick();
            case "Logout":
                sessions.values().remove(session);
                return "1";
            case "ChangePassword": return changePassword(user, q);
            case "GetChartScrollData": return chart(q);
            case "GetDeliveryItemsGet": return deliveryItems(q.get("SymID"));
            case "GetDepartments": return market.departments;
        }
        Account a = account(user, first(q, "AccountId", "AccId", "AccID", "AccountID"));
        if (a == null) return name.equals("GetOpenPositions") || name.equals("GetPendingOrders")
                || name.equals("GetReflection") ? String.valueOf(NO_ACCOUNT) : list(NO_ACCOUNT);
        switch (name) {
            case "GetAccountSumm": return summary(a);
            case "GetOpenPositions": return positions(a);
            case "GetPendingOrders": return pending(a);
            case "GetReflection": return reflection(a);
            case "GetHistory": return history(session, a, q);
            case "GetOrderPL": return orderPl(a, q.get("PosID"));
            case "NewOrder": return newOrder(a, q);
            case "NewLimitOrder": return newLimitOrder(a, q);
            case "UpdateLimitOrder": return updateLimitOrder(a, q);
            case "CancelLimitOrder": return cancel(a, q.get("OrderId"), "LO");
            case "NewManageSLTP": return newManageSLTP(a, q);
            case "UpdateSLTP": return updateSLTP(a, q);
            case "CancelSLTP": return cancel(a, q.get("OrderId"), "MO");
            case "CloseOrder": return closeOrder(a, q);
            case "CloseByHedge": return closeByHedge(a, q);
            case "DeliverSymbol": return deliver(a, q);
        }
        return null;
    }

    private static String first(Map<String, String> q, String... keys) {
        for (String k : keys) if (q.containsKey(k)) return q.get(k);
        return null;
    }

    private static List<String> list(int code) {
        return Collections.singletonList(String.valueOf(code));
    }

    private static Account account(User user, String id) {
        for (Account a : user.accounts) if (a.id.equals(id)) return a;
        return null;
    }

    /** The lots sent, held to the lot step of two decimals. */
    private static Double lots(Map<String, String> q) {
        Double lots = number(q.get("Lots"));
        return lots == null || lots.isNaN() ? lots : Math.round(lots * 100) / 100.0;
    }

    private static Double number(String text) {
        try {
            return text == null || text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // --- login and client ------------------------------------------------------------------------

    private Object login(Map<String, String> q, HttpExchange exchange) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (User u : users)
            if (u.username.equalsIgnoreCase(String.valueOf(q.get("username"))) && u.password.equals(q.get("password"))) {
                Session s = new Session();
                s.user = u;
                String id = UUID.randomUUID().toString();
                sessions.put(id, s);
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
                d.put("UserId", users.indexOf(u) + 1);
                d.put("CommCalcType", u.commCalcType);
                return d;
            }
        d.put("UserId", BAD_LOGIN);
        return d;
    }

    private Object client(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("UserName", u.name);
        List<Object> accounts = new ArrayList<>();
        for (Account a : u.accounts) accounts.add(Collections.singletonMap("AccountID", a.id));
        d.put("Accounts", accounts);
        d.put("ChildClients", new ArrayList<>());
        return d;
    }

    private Object accounts(User u) {
        return ((Map<?, ?>) client(u)).get("Accounts");
    }

    private Object changePassword(User u, Map<String, String> q) {
        if (!u.password.equals(q.get("OldPW"))) return String.valueOf(BAD_OLD_PASSWORD);
        String pw = q.get("NewPW");
        if (pw == null || pw.isEmpty() || !pw.equals(q.get("ConfirmNewPW"))) return String.valueOf(BAD_NEW_PASSWORD);
        u.password = pw;
        return "1";
    }

    /** Makes a user named by the e-mail, with a generated password and one account of the deposit. */
    private Object createDemoAccount(Map<String, String> q) {
        String name = q.get("fname"), email = q.get("email");
        Double deposit = number(q.getOrDefault("deposit", "10000"));
        if (name == null || name.trim().isEmpty() || email == null || !email.contains("@")
                || deposit == null || !(deposit > 0)) return String.valueOf(BAD_DEMO);
        for (User u : users) if (u.username.equalsIgnoreCase(email)) return String.valueOf(BAD_DEMO);
        User u = new User();
        u.username = email;
        u.password = "demo" + (nextId++);
        u.name = name;
        u.commCalcType = "2";
        Account a = new Account();
        a.id = String.valueOf(80000 + users.size());
        a.deposit = deposit;
        init(a);
        u.accounts.add(a);
        users.add(u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("UserName", u.username);
        d.put("Password", u.password);
        d.put("AccountID", a.id);
        return d;
    }

    // --- market ----------------------------------------------------------------------------------

    private Object symbols() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Market.Group g : market.groups) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ID", g.id);
            r.put("ParentID", "0");
            r.put("Type", "2");
            r.put("Name", g.name);
            rows.add(r);
        }
        for (Market.Symbol s : market.symbols) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ID", s.id);
            r.put("ParentID", s.group);
            r.put("Type", "1");
            r.put("Name", s.name);
            r.put("Ask", s.text(s.ask));
            r.put("Bid", s.text(s.bid));
            r.put("AskWithSpread", s.text(s.ask));
            r.put("BidWithSpread", s.text(s.bid));
            r.put("High", s.text(s.high));
            r.put("Low", s.text(s.low));
            r.put("LastQuoteTime", s.lastQuoteTime);
            r.put("PipLocation", String.valueOf(s.pipLocation));
            r.put("RefSymbol", String.valueOf(s.refSymbol));
            r.put("PriceCase", String.valueOf(s.priceCase));
            r.put("RefPriceCase", String.valueOf(s.refPriceCase));
            r.put("SymbolFactor", String.valueOf(s.contractSize));
            r.put("LimitOffset", String.valueOf(s.limitOffset));
            r.put("StopOffset", String.valueOf(s.stopOffset));
            r.put("MinAmountPerDeal", String.valueOf(s.minLots));
            r.put("MaxAmountPerDeal", String.valueOf(s.maxLots));
            r.put("IsDelivery", s.delivery);
            rows.add(r);
        }
        return rows;
    }

    /** One tick: prices move, then pending orders and SL/TP orders that the prices reach are filled. */
    private Object tick() {
        market.step();
        for (User u : users) for (Account a : u.accounts) fill(a);
        List<Map<String, Object>> ticks = new ArrayList<>();
        for (Market.Symbol s : market.symbols) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("I", Integer.parseInt(s.id));
            t.put("A", s.ask);
            t.put("B", s.bid);
            t.put("H", s.high);
            t.put("L", s.low);
            ticks.add(t);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("TickTime", dateTime(System.currentTimeMillis()));
        d.put("Symbols", ticks);
        return d;
    }

    private Object chart(Map<String, String> q) {
        Market.Symbol s = market.symbolByName(String.valueOf(q.get("Symbol")));
        Double period = number(q.get("PeriodID")), rows = number(q.get("RowsNumber"));
        if (s == null) return Collections.singletonList(Collections.singletonMap("SymID", NO_SYMBOL));
        if (period == null || period.isNaN() || period < 1 || period > 9 || rows == null || rows.isNaN() || rows < 1)
            return Collections.singletonList(Collections.singletonMap("SymID", NO_DATA));
        long before;
        try {
            before = new SimpleDateFormat("dd/MM/yyyy").parse(q.get("BeforeDate")).getTime();
        } catch (ParseException | NullPointerException e) {
            before = System.currentTimeMillis();
        }
        return market.candles(s, period.intValue(), before, Math.min(rows.intValue(), 500));
    }

    // --- account ---------------------------------------------------------------------------------

    private double closePrice(Position p) {
        return p.buySell == 1 ? p.symbol.bid : p.symbol.ask;
    }

    private double margin(Account a) {
        double m = 0;
        for (Position p : a.positions) m += p.amount * p.symbol.marginPerLot;
        return m;
    }

    private double floating(Account a) {
        double pl = 0;
        for (Position p : a.positions) pl += market.profit(p.symbol, p.buySell, p.amount, p.openPrice, closePrice(p)) - p.commission;
        return pl;
    }

    /** Deposits, margin, realized P/L, commission, credit, interest and adjustments, in the app's order. */
    private Object summary(Account a) {
        return Arrays.asList(money(a.deposit), money(-margin(a)), money(a.realized), money(0.0 - a.commission),
                money(a.credit), "0.00", "0.00");
    }

    private Map<String, Object> positionRow(Position p) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ID", String.valueOf(p.id));
        r.put("Symbol", p.symbol.id);
        r.put("SymbolName", p.symbol.name);
        r.put("Amount", String.valueOf(p.amount));
        r.put("BuySell", String.valueOf(p.buySell));
        r.put("OpenPrice", p.symbol.text(p.openPrice));
        r.put("CurrentPrice", p.symbol.text(closePrice(p)));
        r.put("ProfitLoss", money(market.profit(p.symbol, p.buySell, p.amount, p.openPrice, closePrice(p))));
        r.put("Commission", money(p.commission));
        r.put("Interest", "0");
        r.put("SL", p.sl);
        r.put("TP", p.tp);
        r.put("Time", p.time);
        return r;
    }

    private Object positions(Account a) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Position p : a.positions) rows.add(positionRow(p));
        return rows.isEmpty() ? Collections.singletonList(Collections.singletonMap("SymbolName", null)) : rows;
    }

    private Object pending(Account a) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : a.orders) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ID", String.valueOf(o.id));
            r.put("Symbol", o.symbol.id);
            r.put("SymbolName", o.symbol.name);
            r.put("Amount", String.valueOf(o.lots));
            r.put("TransType", o.transType);
            if (o.position == null) {
                r.put("BuySell", String.valueOf(o.limitType));
                r.put("OpenPrice", o.symbol.text(o.price));
                r.put("CurrentPrice", o.symbol.text(o.limitType > 0 ? o.symbol.ask : o.symbol.bid));
            } else {
                r.put("BuySell", String.valueOf(o.position.buySell));
                r.put("OpenPrice", o.symbol.text(o.position.openPrice));
                r.put("CurrentPrice", o.symbol.text(closePrice(o.position)));
            }
            r.put("SL", o.sl);
            r.put("TP", o.tp);
            r.put("Commission", "0");
            r.put("Interest", "0");
            r.put("Time", o.time);
            rows.add(r);
        }
        return rows.isEmpty() ? Collections.singletonList(Collections.singletonMap("SymbolName", null)) : rows;
    }

    private Object reflection(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("AccountRef", new ArrayList<>(a.reflection));
        d.put("ClientRef", new ArrayList<>());
        a.reflection.clear();
        return d;
    }

    private Object orderPl(Account a, String id) {
        for (Position p : a.positions)
            if (String.valueOf(p.id).equals(id))
                return money(market.profit(p.symbol, p.buySell, p.amount, p.openPrice, closePrice(p)));
        return String.valueOf(NO_TICKET);
    }

    // --- history ---------------------------------------------------------------------------------

    private Map<String, Object> row(int ticket, String type, long millis) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Ticket", ticket);
        r.put("Type", type);
        r.put("DateTime", dateTime(millis));
        r.put("SymbolID", 0);
        r.put("Amount", 0.0);
        r.put("BuySell", "0");
        r.put("OpenSL", 0.0);
        r.put("CloseTP", 0.0);
        r.put("DpWdAj", "0");
        r.put("Commission", "0");
        r.put("Interest", "0");
        r.put("ProfitLoss", "0");
        r.put("SymbolName", "");
        r.put("RefPrice", "0");
        r.put("millis", millis);
        return r;
    }

    /**
     * Rows of the last X days, of a dd/MM/yyyy range, or all, newest first, in pages of PAGE. A page
     * with more to follow starts with the -1200 marker; isPaging asks for the next one.
     */
    private Object history(Session s, Account a, Map<String, String> q) {
        if (!"true".equalsIgnoreCase(q.get("isPaging"))) {
            long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
            Double days = number(q.getOrDefault("lastXdays", "0"));
            SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
            try {
                if (days != null && days > 0) from = System.currentTimeMillis() - days.longValue() * 86400000L;
                else if (q.get("FromDate") != null && !q.get("FromDate").isEmpty()) {
                    from = day.parse(q.get("FromDate")).getTime();
                    to = day.parse(q.get("ToDate")).getTime() + 86400000L - 1;
                }
            } catch (ParseException | NullPointerException e) {
                return list(NO_DATA);
            }
            s.pages = new ArrayList<>();
            s.next = 0;
            for (Map<String, Object> r : a.history) {
                long t = (Long) r.get("millis");
                if (t >= from && t <= to) s.pages.add(r);
            }
            s.pages.sort((x, y) -> Long.compare((Long) y.get("millis"), (Long) x.get("millis")));
        }
        if (s.next >= s.pages.size()) return Collections.singletonList(Collections.singletonMap("Ticket", NO_DATA));
        List<Map<String, Object>> page = new ArrayList<>();
        int end = Math.min(s.next + PAGE, s.pages.size());
        if (end < s.pages.size()) page.add(Collections.singletonMap("Ticket", MORE_PAGES));
        for (Map<String, Object> r : s.pages.subList(s.next, end)) {
            Map<String, Object> copy = new LinkedHashMap<>(r);
            copy.remove("millis");
            page.add(copy);
        }
        s.next = end;
        return page;
    }

    // --- orders ----------------------------------------------------------------------------------

    private Object newOrder(Account a, Map<String, String> q) {
        Market.Symbol s = market.symbol(q.get("Symbol"));
        if (s == null) return list(NO_SYMBOL);
        Double lots = lots(q);
        int buySell = "1".equals(q.get("BuySell")) ? 1 : "-1".equals(q.get("BuySell")) ? -1 : 0;
        if (buySell == 0) return list(BAD_PRICE);
        if (!validLots(s, lots)) return list(BAD_LOTS);
        if (!enoughMargin(a, s, lots)) return list(NO_MARGIN);
        Position p = open(a, s, buySell, lots, buySell == 1 ? s.ask : s.bid, null, null);
        a.reflection.add("8");
        return list(p.id);
    }

    private static boolean validLots(Market.Symbol s, Double lots) {
        return lots != null && !lots.isNaN() && lots > 0 && lots >= s.minLots - 1e-9 && lots <= s.maxLots + 1e-9;
    }

    private boolean enoughMargin(Account a, Market.Symbol s, double lots) {
        double equity = a.deposit + a.realized - a.commission + a.credit + floating(a);
        return equity - margin(a) >= lots * s.marginPerLot;
    }

    private Position open(Account a, Market.Symbol s, int buySell, double lots, double price, Double sl, Double tp) {
        Position p = new Position();
        p.id = nextId++;
        p.symbol = s;
        p.buySell = buySell;
        p.amount = lots;
        p.openPrice = price;
        p.commission = Math.round(s.commissionPerLot * lots);
        p.sl = sl;
        p.tp = tp;
        p.time = dateTime(System.currentTimeMillis());
        a.positions.add(p);
        return p;
    }

    /** Checks a limit or stop order's price against the market, and its SL and TP against the price. */
    private static int checkEntry(Market.Symbol s, int type, double price, Double sl, Double tp) {
        boolean priceOk = type == 1 ? price < s.ask : type == -1 ? price > s.bid : type == 2 ? price > s.ask
                : type == -2 && price < s.bid;
        if (!priceOk || !(price > 0)) return BAD_PRICE;
        return checkSLTP(type > 0 ? 1 : -1, price, sl, tp);
    }

    private static int checkSLTP(int buySell, double price, Double sl, Double tp) {
        if (sl != null && (sl.isNaN() || sl <= 0 || (buySell == 1 ? sl >= price : sl <= price))) return BAD_SLTP;
        if (tp != null && (tp.isNaN() || tp <= 0 || (buySell == 1 ? tp <= price : tp >= price))) return BAD_SLTP;
        return 0;
    }

    private Object newLimitOrder(Account a, Map<String, String> q) {
        Market.Symbol s = market.symbol(q.get("SymID"));
        if (s == null) return list(NO_SYMBOL);
        Double type = number(q.get("LimitType")), price = number(q.get("Price")), lots = lots(q);
        if (!validLots(s, lots)) return list(BAD_LOTS);
        if (type == null || !Arrays.asList(1.0, -1.0, 2.0, -2.0).contains(type) || price == null || price.isNaN())
            return list(BAD_PRICE);
        Double sl = number(q.get("SL")), tp = number(q.get("TP"));
        int check = checkEntry(s, type.intValue(), price, sl, tp);
        if (check != 0) return list(check);
        Order o = new Order();
        o.id = nextId++;
        o.transType = "LO";
        o.limitType = type.intValue();
        o.symbol = s;
        o.price = price;
        o.lots = lots;
        o.sl = sl;
        o.tp = tp;
        o.time = dateTime(System.currentTimeMillis());
        a.orders.add(o);
        a.reflection.add("11");
        return list(o.id);
    }

    private static Order order(Account a, String id, String transType) {
        for (Order o : a.orders) if (String.valueOf(o.id).equals(id) && o.transType.equals(transType)) return o;
        return null;
    }

    private Object updateLimitOrder(Account a, Map<String, String> q) {
        Order o = order(a, q.get("OrderId"), "LO");
        if (o == null) return list(NO_TICKET);
        Double price = number(q.get("Price")), lots = lots(q), sl = number(q.get("SL")), tp = number(q.get("TP"));
        if (!validLots(o.symbol, lots)) return list(BAD_LOTS);
        if (price == null || price.isNaN()) return list(BAD_PRICE);
        int check = checkEntry(o.symbol, o.limitType, price, sl, tp);
        if (check != 0) return list(check);
        o.price = price;
        o.lots = lots;
        o.sl = sl;
        o.tp = tp;
        a.reflection.add("11");
        return list(o.id);
    }

    private Object cancel(Account a, String id, String transType) {
        Order o = order(a, id, transType);
        if (o == null) return list(NO_TICKET);
        a.orders.remove(o);
        if (o.position != null) {
            o.position.sl = null;
            o.position.tp = null;
            a.reflection.add("14");
        } else {
            Map<String, Object> r = orderRow(o, "0");
            a.history.add(r);
            a.reflection.add("11");
        }
        return list(o.id);
    }

    private Map<String, Object> orderRow(Order o, String refPrice) {
        String[] types = {"SS", "SL", "", "BL", "BS"};
        Map<String, Object> r = row(o.id, types[o.limitType + 2], System.currentTimeMillis());
        r.put("SymbolID", Integer.parseInt(o.symbol.id));
        r.put("SymbolName", o.symbol.name);
        r.put("Amount", o.lots);
        r.put("BuySell", String.valueOf(o.limitType > 0 ? 1 : -1));
        r.put("OpenSL", o.sl == null ? 0.0 : o.sl);
        r.put("CloseTP", o.tp == null ? 0.0 : o.tp);
        r.put("RefPrice", refPrice);
        return r;
    }

    private static Position position(Account a, String id) {
        for (Position p : a.positions) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    private Object newManageSLTP(Account a, Map<String, String> q) {
        Position p = position(a, q.get("OrderId"));
        if (p == null) return list(NO_TICKET);
        Order o = new Order();
        o.id = nextId++;
        o.transType = "MO";
        o.symbol = p.symbol;
        o.position = p;
        o.time = dateTime(System.currentTimeMillis());
        Object result = setSLTP(a, o, q);
        if (!result.equals(list(o.id))) return result;
        for (Order old : new ArrayList<>(a.orders)) if (old.position == p) a.orders.remove(old);
        a.orders.add(o);
        return result;
    }

    private Object updateSLTP(Account a, Map<String, String> q) {
        Order o = order(a, q.get("OrderId"), "MO");
        return o == null ? list(NO_TICKET) : setSLTP(a, o, q);
    }

    /** SL and TP of an SL/TP order; at least one, each on its side of the current close price. */
    private Object setSLTP(Account a, Order o, Map<String, String> q) {
        Double lots = lots(q), sl = number(q.get("SL")), tp = number(q.get("TP"));
        if (lots == null || lots.isNaN() || lots <= 0) return list(BAD_LOTS);
        if (sl == null && tp == null) return list(BAD_SLTP);
        int check = checkSLTP(o.position.buySell, closePrice(o.position), sl, tp);
        if (check != 0) return list(check);
        o.lots = Math.min(lots, o.position.amount);
        o.sl = sl;
        o.tp = tp;
        o.position.sl = sl;
        o.position.tp = tp;
        a.reflection.add("14");
        a.reflection.add("15");
        return list(o.id);
    }

    /** Fills the limit and stop orders that the price has reached, and the SL/TP orders hit. */
    private void fill(Account a) {
        for (Order o : new ArrayList<>(a.orders)) {
            Market.Symbol s = o.symbol;
            if (o.position == null) {
                boolean reached = o.limitType == 1 ? s.ask <= o.price : o.limitType == -1 ? s.bid >= o.price
                        : o.limitType == 2 ? s.ask >= o.price : s.bid <= o.price;
                if (reached) {
                    a.orders.remove(o);
                    int side = o.limitType > 0 ? 1 : -1;
                    Position p = open(a, s, side, o.lots, side == 1 ? s.ask : s.bid, o.sl, o.tp);
                    a.history.add(orderRow(o, p.symbol.text(p.openPrice)));
                    a.reflection.add("8");
                    a.reflection.add("11");
                }
            } else {
                Position p = o.position;
                double price = closePrice(p);
                boolean hit = (o.sl != null && (p.buySell == 1 ? price <= o.sl : price >= o.sl))
                        || (o.tp != null && (p.buySell == 1 ? price >= o.tp : price <= o.tp));
                if (hit) {
                    a.orders.remove(o);
                    close(a, p, Math.min(o.lots, p.amount), price);
                    a.reflection.add("14");
                }
            }
        }
    }

    // --- closing ---------------------------------------------------------------------------------

    /** Closes lots of a position at a price, books the profit and the commission into the account and history. */
    private void close(Account a, Position p, double lots, double price) {
        double profit = market.profit(p.symbol, p.buySell, lots, p.openPrice, price);
        double commission = lots >= p.amount - 1e-9 ? p.commission : Math.round(p.commission * lots / p.amount);
        a.realized += profit;
        a.commission += commission;
        Map<String, Object> r = row(p.id, "L", System.currentTimeMillis());
        r.put("SymbolID", Integer.parseInt(p.symbol.id));
        r.put("SymbolName", p.symbol.name);
        r.put("Amount", lots);
        r.put("BuySell", String.valueOf(p.buySell));
        r.put("OpenSL", p.openPrice);
        r.put("CloseTP", price);
        r.put("Commission", String.valueOf(Math.round(commission)));
        r.put("ProfitLoss", money(profit));
        a.history.add(r);
        p.commission -= commission;
        p.amount = BigDecimal.valueOf(p.amount).subtract(BigDecimal.valueOf(lots)).doubleValue();
        if (p.amount <= 1e-9) {
            a.positions.remove(p);
            for (Order o : new ArrayList<>(a.orders)) if (o.position == p) a.orders.remove(o);
        } else {
            a.reflection.add("15");
        }
        a.reflection.add("1");
    }

    private Object closeOrder(Account a, Map<String, String> q) {
        Position p = position(a, q.get("TicketId"));
        if (p == null) return list(NO_TICKET);
        Double lots = lots(q);
        if (lots == null || lots.isNaN() || lots <= 0 || lots > p.amount + 1e-9) return list(BAD_LOTS);
        close(a, p, lots, closePrice(p));
        return list(p.id);
    }

    /** Closes lots of a buy and a sell of the same symbol against each other, each at the other's open price. */
    private Object closeByHedge(Account a, Map<String, String> q) {
        Position p1 = position(a, q.get("Ticket1")), p2 = position(a, q.get("Ticket2"));
        if (p1 == null || p2 == null) return list(NO_TICKET);
        if (p1.symbol != p2.symbol || p1.buySell == p2.buySell) return list(NOT_HEDGED);
        Double lots = lots(q);
        if (lots == null || lots.isNaN() || lots <= 0 || lots > Math.min(p1.amount, p2.amount) + 1e-9) return list(BAD_LOTS);
        double open1 = p1.openPrice;
        close(a, p1, lots, p2.openPrice);
        close(a, p2, lots, open1);
        return list(p1.id);
    }

    // --- delivery --------------------------------------------------------------------------------

    private Object deliveryItems(String symbolId) {
        Market.Symbol s = market.symbol(symbolId);
        if (s == null || !s.delivery) return String.valueOf(NO_SYMBOL);
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> item : s.deliveryItems) {
            Map<String, String> copy = new LinkedHashMap<>(item);
            copy.put("ImageLink", url + "item/" + item.get("ItemNumber") + ".png");
            items.add(copy);
        }
        return items;
    }

    /**
     * Records a delivery of items ("ItemNumber:quantity,...") of a delivery symbol to a department,
     * for a position of the account (TicketID, or 0 for the symbol's net position).
     */
    private Object deliver(Account a, Map<String, String> q) {
        Market.Symbol s = market.symbol(q.get("Symbol"));
        if (s == null || !s.delivery) return list(NO_SYMBOL);
        String ticket = q.getOrDefault("TicketID", "0");
        if (!"0".equals(ticket) && position(a, ticket) == null) return list(NO_TICKET);
        Double amount = number(q.get("TotalAmount"));
        if (amount == null || amount.isNaN() || amount <= 0) return list(BAD_LOTS);
        boolean department = false;
        for (Map<String, String> d : market.departments) department |= d.get("DeptID").equals(q.get("DeptID"));
        String items = q.get("Items");
        if (!department || items == null || items.isEmpty()) return list(BAD_DELIVERY);
        for (String item : items.split(",")) {
            String[] parts = item.split(":");
            boolean known = false;
            for (Map<String, String> i : s.deliveryItems) known |= i.get("ItemNumber").equals(parts[0]);
            Double quantity = parts.length == 2 ? number(parts[1]) : null;
            if (!known || quantity == null || quantity.isNaN() || quantity < 1) return list(BAD_DELIVERY);
        }
        Map<String, Object> delivery = new LinkedHashMap<String, Object>(q);
        delivery.put("ID", nextId++);
        a.deliveries.add(delivery);
        return list((Integer) delivery.get("ID"));
    }

    /** A plain solid picture for a delivery item, its colour taken from the item number. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xFF) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // --- server list -----------------------------------------------------------------------------

    private String serverDetails() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<servers>\n");
        for (Map<String, String> s : market.servers) {
            xml.append("  <server");
            for (Map.Entry<String, String> e : s.entrySet())
                xml.append(' ').append(e.getKey()).append("=\"").append(e.getValue().replace("\"", "&quot;")).append('"');
            xml.append(" domainHostedUrl=\"").append(url).append("\"/>\n");
        }
        return xml.append("</servers>\n").toString();
    }
}
