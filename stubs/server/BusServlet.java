/*
 * Stand-in for the app's bus servlet, the city server that HttpProcessor posts its numbered commands to
 * (http://<city host>:<port>/<ServerDir>/servlet/...). Each request is an int command, an int length and the
 * content that the app's ISendContent wrote; each answer is an int 1, an int 1 (0 when there is nothing),
 * an int length and the content, in the binary form that the app's own classes deserialize. Answers are
 * computed from the request and from bus.json: cities, lines with their stations in order, and buses that
 * leave the first station every few minutes and move along the line by the clock; each line's notices and tiered
 * fare, and each city's places (POIs), transit cards with their records, custom-bus demands and help text. Visits
 * (command 100), business enquiries (400) and demands are kept in memory while the server runs.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineQueryResultVer2;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStationsVer2;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.BusSearchParam;
import com.nordalix.mybus.defines.CardInfo;
import com.nordalix.mybus.defines.CommonParam;
import com.nordalix.mybus.defines.CustomBusItem;
import com.nordalix.mybus.defines.CustomBusItemVector;
import com.nordalix.mybus.defines.FirstLastClass;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.Merchant;
import com.nordalix.mybus.defines.MerchantVector;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusVector;
import com.nordalix.mybus.defines.RouteBean;
import com.nordalix.mybus.defines.RouteBusStatus;
import com.nordalix.mybus.defines.RouteBusStatusVector;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfoVector;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.RouteRTimeInfoVector;
import com.nordalix.mybus.defines.RouteRTimeOnly;
import com.nordalix.mybus.defines.RouteRTimeOnlyVector;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.SpendingRecord;
import com.nordalix.mybus.defines.SpendingRecords;
import com.nordalix.mybus.defines.StationInfo;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.defines.ZhanZhanSearchParam;
import com.nordalix.mybus.entity.SpecialNotice;
import com.nordalix.mybus.entity.SpecialNoticeList;
import com.nordalix.mybus.entity.SpecialNoticeListResult;
import com.nordalix.mybus.utils.PointDouble;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class BusServlet extends Handler {

    /** The station-to-station plan command of BusProposalResulteActivity */
    public static final int SEARCH_PROPOSAL = 146;
    /** How far one walks to a station, and between the two stations of a transfer (meters) */
    static final double WALK = 800, TRANSFER_WALK = 300;
    /** Walking speed, meters a minute */
    static final double WALK_SPEED = 80;
    /** A bus stands this share of a segment at the station it reached */
    static final double DWELL = 0.2;

    static class City {
        String citycode, cityname, citynamepy, province, centerlat, centerlng, prebusnumber;
        List<Line> lines;
        List<Merchant> pois = new ArrayList<Merchant>();
        List<Card> cards = new ArrayList<Card>();
        List<CustomBusItem> demands = new ArrayList<CustomBusItem>();
        List<Map<String, String>> help = new ArrayList<Map<String, String>>();
    }

    static class Line {
        String name, begin, end;
        int headway, minutes;
        List<Object[]> stations;
        /** Notices of the line: "direction" ("1", "2", or "" for both) and "text" */
        List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
        /** Tiered fare: base yuan, and add yuan more for each km begun after the first km */
        Fare fare;
        /** Whether the line publishes its departure timetable (the timetable server's) */
        boolean timetable = true;
    }

    static class Fare {
        int base, km, add;
    }

    /** A transit card: its number and records (top-ups and rides, amounts in cents), oldest first */
    static class Card {
        String cardno;
        List<SpendingRecord> records;
    }

    /** One station of a line direction */
    static class Stop {
        String name;
        double lat, lng;
    }

    /** A bus on a line direction: the station it reached, or heads to ("2"), and where it is */
    static class Bus {
        String number, status;
        int index, segment;
        double lat, lng, traveled;
    }

    final List<City> cities = new ArrayList<City>();
    /** phone -> the visits it registered (command 100) */
    private final Map<String, Integer> visits = new ConcurrentHashMap<String, Integer>();
    /** the business enquiries received (command 400) */
    private final List<GeneralParam> enquiries = new Vector<GeneralParam>();

    public BusServlet() {
        JsonObject root = JsonParser.parseReader(data("bus.json")).getAsJsonObject();
        Gson gson = new Gson();
        for (com.google.gson.JsonElement c : root.getAsJsonArray("cities")) {
            City city = gson.fromJson(c, City.class);
            cities.add(city);
        }
    }

    /** The cities, as the version JSON's "cityinitparam" lists them, pointing at this server */
    public JsonArray cityInitParams(String host, int port) {
        JsonArray array = new JsonArray();
        for (City c : cities) {
            JsonObject o = new JsonObject();
            o.addProperty("cityname", c.cityname);
            o.addProperty("citycode", c.citycode);
            o.addProperty("citynamepy", c.citynamepy);
            o.addProperty("province", c.province);
            o.addProperty("centerlat", c.centerlat);
            o.addProperty("centerlng", c.centerlng);
            o.addProperty("prebusnumber", c.prebusnumber);
            o.addProperty("serverhost", host);
            o.addProperty("serverport", String.valueOf(port));
            o.addProperty("serverdir", "MyBusServer");
            array.add(o);
        }
        return array;
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] content;
        try {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            int cmd = in.readInt();
            byte[] request = new byte[in.readInt()];
            in.readFully(request);
            content = answer(cmd, request, cityOf(exchange.getRequestHeaders().getFirst("attachs")),
                    exchange.getRequestHeaders());
        } catch (Exception e) {
            content = null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        if (content == null || content.length == 0) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(content.length);
            out.write(content);
        }
        byte[] body = bytes.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The city named by the "attachs" header (Base64 JSON with the city code) */
    City cityOf(String attachs) {
        String code = "";
        try {
            JsonObject o = JsonParser.parseString(new String(Base64.getDecoder().decode(attachs),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            code = o.get("citycode").getAsString();
        } catch (Exception e) {
            // no city: the first one
        }
        City city = city(code);
        return city == null ? cities.get(0) : city;
    }

    /** The city of that code (with or without underscores), or null */
    City city(String code) {
        for (City c : cities) {
            if (c.citycode.equals(code) || c.citycode.equals(code.replace("_", ""))) {
                return c;
            }
        }
        return null;
    }

    byte[] answer(int cmd, byte[] request, City city, Headers headers) throws Exception {
        long now = System.currentTimeMillis();
        switch (cmd) {
            case 25:
                return lines(city, BusLineQueryParam.deserialize(request).getRouteNumber().trim(), null);
            case 30:
                return lines(city, null, BusLineQueryParam.deserialize(request).getStationName().trim());
            case 145:
            case 147:
                return realTime(city, BusLineDirectionVector.deserialize(request), cmd == 147, now);
            case 148:
            case 152:
                return busNumber(city, BusSearchParam.deserialize(request).BusNumber.trim(), cmd == 148, now);
            case 149:
                return routesOnStation(city, GeneralParam.deserialize(request), now);
            case 180:
                return platforms(city, GeneralParamVector.deserialize(request).getGPVector().elementAt(0).getStr1());
            case 204:
                return nearStations(city, new PoiSearch(request));
            case 26:
                return lineStations(city, BusLineQueryParam.deserialize(request));
            case SEARCH_PROPOSAL:
                return proposals(city, ZhanZhanSearchParam.deserialize(request));
            case 46:
                return stationNames(city, GeneralParam.deserialize(request).getStr1().trim());
            case 100:
                return visit(headers.getFirst("mybus-phoneid"));
            case 144:
                return onStations(city, BusLineDirectionVector.deserialize(request), now);
            case 150:
                return routeBuses(city, now);
            case 153:
                return newReplies(QuanGuo.attach(headers.getFirst("attachs"), "accessToken"));
            case 158:
                return stationLines(city, GeneralParam.deserialize(request).getStr1().trim());
            case 160:
            case 162:
                return demands(city, cmd, request, headers.getFirst("mybus-phoneid"));
            case 181:
                return notices(city, GeneralParamVector.deserialize(request));
            case 201:
                return pois(city, new PoiSearch(request));
            case 205:
                return fares(city, GeneralParam.deserialize(request));
            case 400:
                return enquiry(GeneralParam.deserialize(request));
            case 1020:
                return help(city, CommonParam.deserialize(request).getId());
            case 2100:
            case 2101:
                return card(city, cmd, GeneralParam.deserialize(request));
            default:
                return null;
        }
    }

    // ---- the data -----------------------------------------------------------------------------------------

    static List<Stop> stops(Line line, String upperOrDown) {
        List<Stop> stops = new ArrayList<Stop>();
        for (Object[] s : line.stations) {
            Stop stop = new Stop();
            stop.name = (String) s[0];
            stop.lat = ((Number) s[1]).doubleValue();
            stop.lng = ((Number) s[2]).doubleValue();
            stops.add(stop);
        }
        if ("2".equals(upperOrDown)) {
            Collections.reverse(stops);
        }
        return stops;
    }

    static Line line(City city, String name) {
        for (Line l : city.lines) {
            if (l.name.equalsIgnoreCase(name)) {
                return l;
            }
        }
        return null;
    }

    /** The line of that id (its place in the city's seed, counted from 1), or null */
    static Line line(City city, int id) {
        return id < 1 || id > city.lines.size() ? null : city.lines.get(id - 1);
    }

    static int indexOf(List<Stop> stops, String name) {
        for (int i = 0; i < stops.size(); i++) {
            if (stops.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Meters between two points */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6378137, rad = Math.PI / 180;
        double a = (lat1 - lat2) * rad, b = (lng1 - lng2) * rad;
        double s = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.pow(Math.sin(b / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(s));
    }

    /** Meters along the line from its first station to station i */
    static double along(List<Stop> stops, int i) {
        double d = 0;
        for (int k = 0; k < i; k++) {
            d += distance(stops.get(k).lat, stops.get(k).lng, stops.get(k + 1).lat, stops.get(k + 1).lng);
        }
        return d;
    }

    static String join(List<Stop> stops, String what) {
        StringBuilder sb = new StringBuilder();
        for (Stop s : stops) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(what.equals("name") ? s.name : what.equals("lat") ? String.valueOf(s.lat) : String.valueOf(s.lng));
        }
        return sb.toString();
    }

    static int secondOfDay(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /**
     * The buses on a line direction now: one leaves the first station every headway minutes and takes
     * minutes for each segment; its number is the city's plate prefix, the line, the direction and its
     * departure of the day.
     */
    static List<Bus> buses(City city, Line line, String upperOrDown, long now) {
        List<Stop> stops = stops(line, upperOrDown);
        int headway = line.headway * 60, segment = line.minutes * 60;
        int trip = segment * (stops.size() - 1);
        int t = secondOfDay(now);
        List<Bus> buses = new ArrayList<Bus>();
        for (int dep = (t / headway) * headway; t - dep < trip; dep -= headway) {
            double p = (t - dep) / (double) segment;
            int i = (int) p;
            double f = p - i;
            Stop a = stops.get(i), b = stops.get(i + 1);
            Bus bus = new Bus();
            int departure = Math.floorMod(dep, 86400) / headway;
            bus.number = city.prebusnumber + String.format(Locale.ROOT, "%d%s%03d", city.lines.indexOf(line) + 1,
                    "2".equals(upperOrDown) ? "2" : "1", departure);
            bus.segment = i;
            if (f < DWELL) {
                bus.status = "0";
                bus.index = i;
                bus.lat = a.lat;
                bus.lng = a.lng;
                f = 0;
            } else {
                bus.status = "2";
                bus.index = i + 1;
                f = (f - DWELL) / (1 - DWELL);
                bus.lat = a.lat + (b.lat - a.lat) * f;
                bus.lng = a.lng + (b.lng - a.lng) * f;
            }
            bus.traveled = along(stops, i) + distance(a.lat, a.lng, b.lat, b.lng) * f;
            buses.add(bus);
        }
        return buses;
    }

    /** Minutes until the next bus reaches station index of the line direction, counting waits at stations */
    static int minutesTo(Line line, List<Stop> stops, Bus bus, int index) {
        return (int) Math.ceil((along(stops, index) - bus.traveled)
                / (along(stops, stops.size() - 1) / ((stops.size() - 1) * line.minutes)));
    }

    static RouteBean routeBean(City city, Line line) {
        RouteBean bean = new RouteBean();
        // the line's id, by its place in the city's seed (the evaluation server keeps its ratings by it)
        bean.setId(city.lines.indexOf(line) + 1);
        bean.setCityName(city.cityname);
        bean.setCompanyMobile("");
        bean.setRouteName(line.name);
        bean.setSuTime(line.begin);
        bean.setEuTime(line.end);
        bean.setSdTime(line.begin);
        bean.setEdTime(line.end);
        bean.setInterval(line.headway + "分");
        // a line with a tiered fare has its fare table (command 205)
        bean.setTicketType(line.fare == null ? 0 : 1);
        bean.setShowDepart(line.timetable ? 1 : 0);
        bean.setRouteNameUp(line.name);
        bean.setRouteNameDown(line.name);
        List<FirstLastClass> times = new ArrayList<FirstLastClass>();
        times.add(new FirstLastClass().setFirst(line.begin).setLast(line.end));
        bean.setSeutimes(times);
        bean.setSedtimes(times);
        return bean;
    }

    // ---- the commands ---------------------------------------------------------------------------------------

    /** 25, 30: the line directions whose name holds routeNumber, or that stop at stationName */
    byte[] lines(City city, String routeNumber, String stationName) {
        Vector<BusLineVer2> result = new Vector<BusLineVer2>();
        for (Line line : city.lines) {
            if (routeNumber != null && (routeNumber.isEmpty()
                    || !line.name.toLowerCase(Locale.ROOT).contains(routeNumber.toLowerCase(Locale.ROOT)))) {
                continue;
            }
            for (String uod : new String[]{"1", "2"}) {
                List<Stop> stops = stops(line, uod);
                int at = stationName == null ? -1 : indexOf(stops, stationName);
                if (stationName != null && at < 0) {
                    continue;
                }
                BusLineVer2 bl = new BusLineVer2();
                bl.setCityName(city.cityname);
                bl.setBusName(line.name);
                bl.setBeginTime(line.begin);
                bl.setEndTime(line.end);
                bl.setUpperOrDown(uod);
                bl.setFrom(stops.get(0).name);
                bl.setTo(stops.get(stops.size() - 1).name);
                bl.setStationName(at < 0 ? "" : stationName);
                bl.setStationOrder(at < 0 ? "" : String.valueOf(at + 1));
                bl.setCommentStationName(stationName == null ? line.name : stationName);
                bl.setRouteBean(routeBean(city, line));
                result.add(bl);
            }
        }
        if (result.isEmpty()) {
            return null;
        }
        BusLineQueryResultVer2 r = new BusLineQueryResultVer2();
        r.setLines(result);
        return r.serialize();
    }

    /** The real-time view of a line direction, waiting at station order (1-based, 0 for none) */
    RouteRTimeInfo routeRTimeInfo(City city, Line line, String uod, int order, long now) {
        List<Stop> stops = stops(line, uod);
        RouteRTimeInfo info = new RouteRTimeInfo();
        info.setRouteName(line.name);
        info.setUpperOrDown(uod);
        info.setBeginTime(line.begin);
        info.setEndTime(line.end);
        info.setAllStations(join(stops, "name"));
        info.setAllStationsLat(join(stops, "lat"));
        info.setAllStationsLng(join(stops, "lng"));
        info.setRouteBean(routeBean(city, line));
        info.setServerTime(now);
        List<PointDouble> points = new ArrayList<PointDouble>();
        StringBuilder pointStr = new StringBuilder(), indexStr = new StringBuilder(), segmentStr = new StringBuilder();
        for (int i = 0; i < stops.size(); i++) {
            PointDouble p = new PointDouble();
            p.lat = stops.get(i).lat;
            p.lng = stops.get(i).lng;
            points.add(p);
            pointStr.append(i > 0 ? ";" : "").append(p.lng).append(',').append(p.lat);
            indexStr.append(i > 0 ? "," : "").append(i);
            if (i > 0) {
                // the segments between stations, in meters
                segmentStr.append(i > 1 ? "," : "").append(Math.round(along(stops, i) - along(stops, i - 1)));
            }
        }
        info.setRouteNiHePoints(points);
        info.setRouteNiHePointLatLng(pointStr.toString());
        info.setStationNihePointIndexStr(indexStr.toString());
        info.setNiheSegmentDistance(segmentStr.toString());
        if (order > 0 && order <= stops.size()) {
            Stop s = stops.get(order - 1);
            info.setStationIndex(String.valueOf(order - 1));
            info.setStationName(s.name);
            info.setStation_lat(String.valueOf(s.lat));
            info.setStation_lng(String.valueOf(s.lng));
        }
        RTimeBusVector vector = new RTimeBusVector();
        for (Bus bus : buses(city, line, uod, now)) {
            vector.getRTimeBusVector().add(rTimeBus(line, uod, stops, bus, now));
        }
        info.setrTimeBusVector(vector);
        return info;
    }

    static RTimeBus rTimeBus(Line line, String uod, List<Stop> stops, Bus bus, long now) {
        RTimeBus b = new RTimeBus();
        Stop s = stops.get(bus.index);
        b.setStationName(s.name);
        b.setStatusType(bus.status);
        b.setIndex(bus.index);
        b.setStation_lat(s.lat);
        b.setStation_lng(s.lng);
        b.setBus_lat(bus.lat);
        b.setBus_lng(bus.lng);
        b.setBusNumber(bus.number);
        b.setRouteNumber(line.name);
        b.setUpperOrDown(uod);
        b.setNihePointIndex(bus.segment);
        // along the line to the station it reached or heads to; the app adds the segments on to the waiting station
        b.setBusToStationNiheDistance(along(stops, bus.index) - bus.traveled);
        Stop a = stops.get(bus.segment), c = stops.get(bus.segment + 1);
        b.setAngle((Math.toDegrees(Math.atan2(c.lng - a.lng, c.lat - a.lat)) + 360) % 360);
        b.set_recTime(now);
        return b;
    }

    /** 145 (the whole view) and 147 (only what changes) for each line direction asked */
    byte[] realTime(City city, BusLineDirectionVector request, boolean onlyRealTime, long now) {
        RouteRTimeInfoVector infos = new RouteRTimeInfoVector();
        RouteRTimeOnlyVector onlys = new RouteRTimeOnlyVector();
        for (BusLineDirection d : request.getBLDVector()) {
            Line line = line(city, d.getRouteNumber());
            if (line == null) {
                continue;
            }
            String uod = "2".equals(d.getUpperOrDown()) ? "2" : "1";
            int order = 0;
            try {
                order = Integer.parseInt(d.getStationOrder().trim());
            } catch (Exception e) {
                int i = indexOf(stops(line, uod), d.getStationName());
                order = i + 1;
            }
            RouteRTimeInfo info = routeRTimeInfo(city, line, uod, order, now);
            if (onlyRealTime) {
                onlys.getRouteRTimeOnlyVector().add(only(info));
            } else {
                infos.getRouteRTimeInfoVector().add(info);
            }
        }
        return onlyRealTime ? onlys.serialize() : infos.serialize();
    }

    static RouteRTimeOnly only(RouteRTimeInfo info) {
        RouteRTimeOnly only = new RouteRTimeOnly();
        only.setRouteName(info.getRouteName());
        only.setUpperOrDown(info.getUpperOrDown());
        only.setrTimeBusVector(info.getrTimeBusVector());
        only.setServerTime(info.getServerTime());
        return only;
    }

    /** 152 (the whole view) and 148 (only what changes) of the line direction the bus runs on */
    byte[] busNumber(City city, String number, boolean onlyRealTime, long now) {
        for (Line line : city.lines) {
            for (String uod : new String[]{"1", "2"}) {
                for (Bus bus : buses(city, line, uod, now)) {
                    if (bus.number.equalsIgnoreCase(number)) {
                        RouteRTimeInfo info = routeRTimeInfo(city, line, uod, 0, now);
                        Vector<RTimeBus> only = new Vector<RTimeBus>();
                        for (RTimeBus b : info.getrTimeBusVector().getRTimeBusVector()) {
                            if (b.getBusNumber().equalsIgnoreCase(number)) {
                                only.add(b);
                            }
                        }
                        info.getrTimeBusVector().setRTimeBusVector(only);
                        if (onlyRealTime) {
                            RouteRTimeOnlyVector v = new RouteRTimeOnlyVector();
                            v.getRouteRTimeOnlyVector().add(only(info));
                            return v.serialize();
                        }
                        RouteRTimeInfoVector v = new RouteRTimeInfoVector();
                        v.getRouteRTimeInfoVector().add(info);
                        return v.serialize();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 149: every line direction stopping at the station, with its next bus there; given a drop-off station (str4),
     * only those stopping there after it, the answer naming that drop-off's index (int2) and the station (str1-str3) as asked
     */
    byte[] routesOnStation(City city, GeneralParam gp, long now) {
        String name = gp.getStr1().trim();
        String to = gp.getStr4() == null ? "" : gp.getStr4().trim();
        RouteOnStationRTimeInfoVector result = new RouteOnStationRTimeInfoVector();
        result.getGm().setInt2(gp.getInt2());
        // the station asked (name, lat, lng) comes back as asked: the home tab matches its slots on it
        result.getGm().setStr1(gp.getStr1());
        result.getGm().setStr2(gp.getStr2());
        result.getGm().setStr3(gp.getStr3());
        for (Line line : city.lines) {
            for (String uod : new String[]{"1", "2"}) {
                List<Stop> stops = stops(line, uod);
                int at = indexOf(stops, name);
                if (at < 0 || at == stops.size() - 1 || (!to.isEmpty() && indexOf(stops, to) <= at)) {
                    continue;
                }
                result.getRouteOnStationRTimeInfoVector().add(onStation(city, line, uod, stops, at, now));
            }
        }
        return result.getRouteOnStationRTimeInfoVector().isEmpty() ? null : result.serialize();
    }

    /** A line direction at station index at, with its next bus there */
    static RouteOnStationRTimeInfo onStation(City city, Line line, String uod, List<Stop> stops, int at, long now) {
        String name = stops.get(at).name;
        RouteOnStationRTimeInfo r = new RouteOnStationRTimeInfo();
        r.setRouteName(line.name);
        r.setRouteNameUp(line.name);
        r.setRouteNameDown(line.name);
        r.setUpperOrDown(uod);
        r.setStationName(name);
        r.setStationIndex(String.valueOf(at));
        r.setFrmStationName(stops.get(0).name);
        r.setToStationName(stops.get(stops.size() - 1).name);
        r.setStationLat(String.valueOf(stops.get(at).lat));
        r.setStationLng(String.valueOf(stops.get(at).lng));
        List<FirstLastClass> times = new ArrayList<FirstLastClass>();
        times.add(new FirstLastClass().setFirst(line.begin).setLast(line.end));
        r.setStartEndTimes(times);
        Bus next = null;
        double wait = along(stops, at);
        for (Bus bus : buses(city, line, uod, now)) {
            if (bus.traveled <= wait && (next == null || bus.traveled > next.traveled)) {
                next = bus;
            }
        }
        if (next == null) {
            // only the first station has no bus on its way: the next one leaves there
            int headway = line.headway * 60;
            int planned = Math.floorMod((secondOfDay(now) / headway + 1) * headway, 86400);
            r.setBusToStationTips("等待发车");
            r.setPlanTime(String.format(Locale.ROOT, "%02d:%02d", planned / 3600, planned / 60 % 60));
        } else {
            int count = at - next.index;
            int minutes = minutesTo(line, stops, next, at);
            int meters = (int) (wait - next.traveled);
            r.setBusNumber(next.number);
            r.setBusToStationName(stops.get(next.index).name);
            r.setBusToStationCount(count);
            r.setBusToStationTime(minutes * 60);
            r.setBusToStationDistance(meters);
            r.setBusToStationTips(count <= 0 ? "即将到站" : "还有" + count + "站");
            r.setBusToStationTimeTips(minutes + "分钟");
            r.setBusToStationDistanceTips(meters >= 1000
                    ? String.format(Locale.ROOT, "%.1f公里", meters / 1000.0) : meters + "米");
            r.setArrivalStationTimeFenZhong(minutes);
            r.setArrivalStationTimeTips(minutes + "分钟");
        }
        return r;
    }

    /** 180: the platforms of that name (Str1 name, Str2 lat, Str3 lng, Str4 kind), none for an unknown name */
    byte[] platforms(City city, String name) {
        GeneralParamVector v = new GeneralParamVector();
        for (Stop s : allStops(city).values()) {
            if (s.name.equals(name.trim())) {
                GeneralParam gp = new GeneralParam();
                gp.setStr1(s.name);
                gp.setStr2(String.valueOf(s.lat));
                gp.setStr3(String.valueOf(s.lng));
                gp.setStr4("公交站");
                v.getGPVector().add(gp);
            }
        }
        return v.serialize();
    }

    /** Each station of the city once, by name and place */
    static Map<String, Stop> allStops(City city) {
        Map<String, Stop> all = new LinkedHashMap<String, Stop>();
        for (Line line : city.lines) {
            for (Stop s : stops(line, "1")) {
                all.put(s.name + "," + s.lat + "," + s.lng, s);
            }
        }
        return all;
    }

    /** The lines that stop at a station of that name */
    static List<String> linesAt(City city, String name) {
        List<String> names = new ArrayList<String>();
        for (Line line : city.lines) {
            if (indexOf(stops(line, "1"), name) >= 0) {
                names.add(line.name);
            }
        }
        return names;
    }

    /** A place search as SearchPoiParam writes it: city, keyword, kind, lat, lng, radius, count a page, page */
    static class PoiSearch {
        String keyword, kind, lat, lng, radius;
        int count, page;

        PoiSearch(byte[] request) throws IOException {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(request));
            in.readUTF();
            keyword = in.readUTF().trim();
            kind = in.readUTF().trim();
            lat = in.readUTF();
            lng = in.readUTF();
            radius = in.readUTF();
            count = in.readInt();
            page = in.readInt();
        }

        double radius() {
            return radius.isEmpty() ? 1000 : Double.parseDouble(radius);
        }

        /** The page asked of a list, all of it when no page size is given */
        <T> List<T> page(List<T> all) {
            int from = Math.min(all.size(), page * count);
            return count <= 0 ? all : all.subList(from, Math.min(all.size(), from + count));
        }
    }

    /**
     * 204: stations near a point, nearest first: Str1 name, Str2 kind, Str3 lat, Str4 lng, Str5 address,
     * Int1 lines there.
     */
    byte[] nearStations(City city, PoiSearch p) {
        final double lat = Double.parseDouble(p.lat), lng = Double.parseDouble(p.lng);
        List<Stop> near = new ArrayList<Stop>();
        for (Stop s : allStops(city).values()) {
            if (distance(lat, lng, s.lat, s.lng) <= p.radius() && s.name.contains(p.keyword)) {
                near.add(s);
            }
        }
        Collections.sort(near, new Comparator<Stop>() {
            @Override
            public int compare(Stop a, Stop b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
        GeneralParamVector v = new GeneralParamVector();
        for (Stop s : p.page(near)) {
            GeneralParam gp = new GeneralParam();
            gp.setStr1(s.name);
            gp.setStr2("公交站");
            gp.setStr3(String.valueOf(s.lat));
            gp.setStr4(String.valueOf(s.lng));
            gp.setStr5(city.cityname + s.name);
            gp.setInt1(linesAt(city, s.name).size());
            v.getGPVector().add(gp);
        }
        return v.getGPVector().isEmpty() ? null : v.serialize();
    }

    /** 26: the stations of a line direction, for the map */
    byte[] lineStations(City city, BusLineQueryParam p) {
        Line line = line(city, p.getRouteNumber());
        if (line == null) {
            return null;
        }
        List<Stop> stops = stops(line, p.getUpperOrDown());
        BusLineStationsVer2 v = new BusLineStationsVer2();
        Vector<BusLineStationVer2> stations = new Vector<BusLineStationVer2>();
        Vector<PointDouble> points = new Vector<PointDouble>();
        StringBuilder pointStr = new StringBuilder();
        for (int i = 0; i < stops.size(); i++) {
            BusLineStationVer2 s = new BusLineStationVer2();
            s.setStationName(stops.get(i).name);
            s.setOrder((short) (i + 1));
            s.setX(stops.get(i).lng);
            s.setY(stops.get(i).lat);
            stations.add(s);
            PointDouble pd = new PointDouble();
            pd.lat = stops.get(i).lat;
            pd.lng = stops.get(i).lng;
            points.add(pd);
            pointStr.append(i > 0 ? ";" : "").append(pd.lng).append(',').append(pd.lat);
        }
        v.setStations(stations);
        v.setRouteNiHePoints(points);
        v.setRouteNiHePointLatLng(pointStr.toString());
        v.setRouteBean(routeBean(city, line));
        return v.serialize();
    }

    // ---- stations, lines, places, cards ---------------------------------------------------------------------

    /**
     * 46: the stations whose name holds the keyword, one row a name: Str1 the name, Str2 and Str3 its first
     * platform's lat and lng, Str4 the address, Int1 its platforms, Str5 the lines there.
     */
    byte[] stationNames(City city, String keyword) {
        if (keyword.isEmpty()) {
            return null;
        }
        Map<String, List<Stop>> byName = new LinkedHashMap<String, List<Stop>>();
        for (Stop s : allStops(city).values()) {
            if (s.name.contains(keyword)) {
                if (!byName.containsKey(s.name)) {
                    byName.put(s.name, new ArrayList<Stop>());
                }
                byName.get(s.name).add(s);
            }
        }
        GeneralParamVector v = new GeneralParamVector();
        for (Map.Entry<String, List<Stop>> e : byName.entrySet()) {
            GeneralParam gp = new GeneralParam();
            gp.setStr1(e.getKey());
            gp.setStr2(String.valueOf(e.getValue().get(0).lat));
            gp.setStr3(String.valueOf(e.getValue().get(0).lng));
            gp.setStr4(city.cityname + e.getKey());
            gp.setInt1(e.getValue().size());
            gp.setStr5(String.join(",", linesAt(city, e.getKey())));
            v.getGPVector().add(gp);
        }
        return v.getGPVector().isEmpty() ? null : v.serialize();
    }

    /**
     * 158: the line directions at a station by its id. A station's id is its place among the city's stations,
     * counted from 1 in the order that bus.json first names them.
     */
    byte[] stationLines(City city, String id) {
        List<Stop> all = new ArrayList<Stop>(allStops(city).values());
        int i = id.matches("\\d{1,6}") ? Integer.parseInt(id) : 0;
        return i < 1 || i > all.size() ? null : lines(city, null, all.get(i - 1).name);
    }

    /** 144: each line direction asked, at its station (the index from 0, or the name), with its next bus there */
    byte[] onStations(City city, BusLineDirectionVector request, long now) {
        RouteOnStationRTimeInfoVector result = new RouteOnStationRTimeInfoVector();
        for (BusLineDirection d : request.getBLDVector()) {
            Line line = line(city, d.getRouteNumber());
            if (line == null) {
                continue;
            }
            String uod = "2".equals(d.getUpperOrDown()) ? "2" : "1";
            List<Stop> stops = stops(line, uod);
            String order = d.getStationOrder().trim();
            int at = order.matches("\\d{1,3}") ? Integer.parseInt(order) : indexOf(stops, d.getStationName());
            if (at >= 0 && at < stops.size()) {
                result.getRouteOnStationRTimeInfoVector().add(onStation(city, line, uod, stops, at, now));
            }
        }
        return result.getRouteOnStationRTimeInfoVector().isEmpty() ? null : result.serialize();
    }

    /**
     * 150: every line with its interval, its ends and hours, the buses it needs (enough in each direction for one to
     * leave every headway for a whole trip) and the buses on the road now.
     */
    byte[] routeBuses(City city, long now) {
        RouteBusStatusVector v = new RouteBusStatusVector();
        for (Line line : city.lines) {
            List<Stop> stops = stops(line, "1");
            RouteBusStatus s = new RouteBusStatus();
            s.setRouteName(line.name);
            s.setInterval(line.headway + "分钟");
            s.setComments(stops.get(0).name + "—" + stops.get(stops.size() - 1).name + "，首班" + line.begin
                    + "，末班" + line.end);
            int trip = line.minutes * (stops.size() - 1);
            s.setRegBusCount(2 * (int) Math.ceil(trip / (double) line.headway));
            s.setRunBusCount(buses(city, line, "1", now).size() + buses(city, line, "2", now).size());
            v.getRouteBusStatusVector().add(s);
        }
        return v.serialize();
    }

    /** 181: for each line direction asked (Str1 the line, Str2 the direction) its notices, in the order asked */
    byte[] notices(City city, GeneralParamVector request) {
        List<SpecialNoticeList> lists = new ArrayList<SpecialNoticeList>();
        for (GeneralParam gp : request.getGPVector()) {
            Line line = line(city, gp.getStr1().trim());
            List<SpecialNotice> notices = new ArrayList<SpecialNotice>();
            for (Map<String, String> n : line == null ? new ArrayList<Map<String, String>>() : line.notices) {
                if (n.get("direction").isEmpty() || n.get("direction").equals(gp.getStr2())) {
                    SpecialNotice notice = new SpecialNotice();
                    notice.setRouteId(city.lines.indexOf(line) + 1);
                    notice.setDirection("2".equals(gp.getStr2()) ? 2 : 1);
                    notice.setSorder(notices.size() + 1);
                    notice.setText(n.get("text"));
                    notices.add(notice);
                }
            }
            SpecialNoticeList list = new SpecialNoticeList();
            list.setList(notices);
            lists.add(list);
        }
        SpecialNoticeListResult result = new SpecialNoticeListResult();
        result.setList(lists);
        return result.serialize();
    }

    /**
     * 205: the tiered fares of a line direction (Str1 the line's id, Str2 the direction): Str1 a JSON list of
     * TicketInfoBean, one a station, with the fares from each station before it (and itself) to it.
     */
    byte[] fares(City city, GeneralParam gp) {
        Line line = line(city, gp.getStr1().matches("\\d{1,6}") ? Integer.parseInt(gp.getStr1()) : 0);
        if (line == null || line.fare == null) {
            return null;
        }
        List<Stop> stops = stops(line, gp.getStr2());
        JsonArray beans = new JsonArray();
        for (int i = 0; i < stops.size(); i++) {
            JsonObject bean = new JsonObject();
            bean.addProperty("stationName", stops.get(i).name);
            bean.addProperty("dir", gp.getStr2());
            bean.addProperty("stationOrder", String.valueOf(i + 1));
            JsonArray ticket = new JsonArray();
            for (int j = 0; j <= i; j++) {
                double km = (along(stops, i) - along(stops, j)) / 1000;
                ticket.add(String.valueOf(line.fare.base
                        + line.fare.add * (int) Math.ceil(Math.max(0, km - line.fare.km))));
            }
            bean.add("ticket", ticket);
            beans.add(bean);
        }
        GeneralParam answer = new GeneralParam();
        answer.setStr1(beans.toString());
        return answer.serialize();
    }

    /**
     * 201: the city's places (bus.json's, then its stations as "公交站") whose name holds the keyword, of the kind
     * asked (any when none), within the radius of the point when one is given (nearest first); a page of them.
     */
    byte[] pois(City city, PoiSearch p) {
        List<Merchant> all = new ArrayList<Merchant>(city.pois);
        for (Stop s : allStops(city).values()) {
            Merchant m = new Merchant();
            m.setName(s.name);
            m.setMerchanttypename("公交站");
            m.setAddress(city.province + "省" + city.cityname + "市" + s.name);
            m.setPoiy(String.valueOf(s.lat));
            m.setPoix(String.valueOf(s.lng));
            all.add(m);
        }
        final boolean near = !p.lat.isEmpty() && !p.lng.isEmpty();
        final double lat = near ? Double.parseDouble(p.lat) : 0, lng = near ? Double.parseDouble(p.lng) : 0;
        List<Merchant> found = new ArrayList<Merchant>();
        for (int i = 0; i < all.size(); i++) {
            Merchant m = all.get(i);
            m.setId(i + 1);
            if (m.getName().contains(p.keyword) && (p.kind.isEmpty() || p.kind.equals(m.getMerchanttypename()))
                    && (!near || distance(lat, lng, Double.parseDouble(m.getPoiy()), Double.parseDouble(m.getPoix()))
                    <= p.radius())) {
                found.add(m);
            }
        }
        if (near) {
            Collections.sort(found, new Comparator<Merchant>() {
                @Override
                public int compare(Merchant a, Merchant b) {
                    return Double.compare(
                            distance(lat, lng, Double.parseDouble(a.getPoiy()), Double.parseDouble(a.getPoix())),
                            distance(lat, lng, Double.parseDouble(b.getPoiy()), Double.parseDouble(b.getPoix())));
                }
            });
        }
        MerchantVector v = new MerchantVector();
        v.getMerchantVector().addAll(p.page(found));
        return v.getMerchantVector().isEmpty() ? null : v.serialize();
    }

    /**
     * 2100: a card by its number (Str1): its balance in cents (its top-ups less its rides) and the date of its last
     * record; 2101: a page of its records, newest first (Int1 the page from 0, Int2 its size).
     */
    byte[] card(City city, int cmd, GeneralParam gp) {
        for (Card card : city.cards) {
            if (!card.cardno.equals(gp.getStr1().trim())) {
                continue;
            }
            if (cmd == 2100) {
                int balance = 0;
                for (SpendingRecord r : card.records) {
                    balance += ("充值".equals(r.getSpendingType()) ? 1 : -1) * Integer.parseInt(r.getSpendingAmount());
                }
                CardInfo info = new CardInfo();
                info.setCardno(card.cardno);
                info.setCardrealno(card.cardno);
                info.setLastdate(card.records.get(card.records.size() - 1).getSpendingDate());
                info.setBalance(String.valueOf(balance));
                return info.serialize();
            }
            List<SpendingRecord> newest = new ArrayList<SpendingRecord>(card.records);
            Collections.reverse(newest);
            int size = gp.getInt2() > 0 ? gp.getInt2() : 10, from = Math.min(newest.size(), gp.getInt1() * size);
            SpendingRecords records = new SpendingRecords();
            records.setCardNo(card.cardno);
            records.setRecords(newest.subList(from, Math.min(newest.size(), from + size)));
            return records.serialize();
        }
        return null;
    }

    /** 1020: the city's help text of that id, as a NewsItem */
    byte[] help(City city, int id) {
        for (Map<String, String> h : city.help) {
            if (String.valueOf(id).equals(h.get("id"))) {
                NewsItem item = new NewsItem();
                item.setId(id);
                item.setType("帮助");
                item.setTitle(city.cityname + "公交帮助");
                item.setContent(h.get("content"));
                return item.serialize();
            }
        }
        return null;
    }

    // ---- what users send ----------------------------------------------------------------------------------------

    /** Levels of the use statistics: the visits they start at, and their names */
    static final int[] LEVEL_VISITS = {0, 10, 50};
    static final String[] LEVEL_NAMES = {"新乘客", "常乘客", "资深乘客"};

    /**
     * 100: registers a visit of the user (the mybus-phoneid header: the phone, or the device's number) and answers the
     * use statistics: Int1 the grains (one a visit), Str1 the level they reach, Str2 how grains are earned. Nobody
     * to count for (no number) gets no answer.
     */
    byte[] visit(String phone) {
        if (phone == null || phone.trim().isEmpty() || phone.matches("0+")) {
            return null;
        }
        int n = visits.merge(phone, 1, Integer::sum);
        int level = 0;
        while (level + 1 < LEVEL_VISITS.length && n >= LEVEL_VISITS[level + 1]) {
            level++;
        }
        GeneralParam gp = new GeneralParam();
        gp.setInt1(n);
        gp.setStr1(LEVEL_NAMES[level]);
        gp.setStr2("每打开一次得1粒谷粒，满" + LEVEL_VISITS[1] + "粒为" + LEVEL_NAMES[1] + "，满" + LEVEL_VISITS[2] + "粒为"
                + LEVEL_NAMES[2]);
        return gp.serialize();
    }

    /** 153: how many replies to the user's advice (the access token's user) came since the user last read them */
    byte[] newReplies(String token) {
        String userId = UserCenter.userIdOf(token);
        if (userId == null) {
            return null;
        }
        GeneralParam gp = new GeneralParam();
        gp.setInt1(Advices.newReplies(userId));
        return gp.serialize();
    }

    /** 400: keeps a business enquiry (Str1 "name##contact", Str2 its content) and answers its number (Int1) */
    byte[] enquiry(GeneralParam gp) {
        String[] who = gp.getStr1().split("##", 2);
        if (who.length < 2 || who[0].trim().isEmpty() || who[1].trim().isEmpty() || gp.getStr2().trim().isEmpty()) {
            return null;
        }
        enquiries.add(gp);
        GeneralParam answer = new GeneralParam();
        answer.setInt1(enquiries.size());
        return answer.serialize();
    }

    /**
     * The custom-bus demands of the city. 162: the user's demand (Str1 the phone, or the device's number), with how
     * many demands the city has; 160: deletes the sender's demand of id Int1 (the sender is the mybus-phoneid header)
     * and answers Int1 1 when done.
     */
    synchronized byte[] demands(City city, int cmd, byte[] request, String phone) {
        GeneralParam done = new GeneralParam();
        if (cmd == 162) {
            String user = GeneralParam.deserialize(request).getStr1().trim();
            CustomBusItemVector v = new CustomBusItemVector();
            for (CustomBusItem item : city.demands) {
                if (!user.isEmpty() && item.getPhonenumber().equals(user)) {
                    v.getCustomBusItemVector().add(item);
                }
            }
            v.setHuodong_info(city.cityname + "已收到" + city.demands.size() + "份定制公交需求，同一线路需求多的将优先开通");
            return v.serialize();
        }
        CustomBusItem own = demand(city, GeneralParam.deserialize(request).getInt1(), phone);
        if (own == null) {
            return done.serialize();
        }
        city.demands.remove(own);
        done.setInt1(1);
        return done.serialize();
    }

    /** The sender's own demand of that id, or null */
    static CustomBusItem demand(City city, int id, String phone) {
        for (CustomBusItem item : city.demands) {
            if (item.getId() == id && item.getPhonenumber().equals(phone)) {
                return item;
            }
        }
        return null;
    }

    // ---- station-to-station plans -----------------------------------------------------------------------------

    /** One ride of a plan: a line direction from station up to station down */
    static class Ride {
        Line line;
        String uod;
        List<Stop> stops;
        int up, down;

        double minutes() {
            return (down - up) * line.minutes;
        }

        double meters() {
            return along(stops, down) - along(stops, up);
        }
    }

    static class Plan {
        List<Ride> rides = new ArrayList<Ride>();
        double startWalk, transferWalk, endWalk;

        double minutes() {
            double m = (startWalk + transferWalk + endWalk) / WALK_SPEED;
            for (Ride r : rides) {
                m += r.minutes() + r.line.headway / 2.0;
            }
            return m;
        }
    }

    /**
     * SEARCH_PROPOSAL: the plans from the start point to the end point, direct rides first and then rides with
     * one transfer, each as its own group, fastest first. A RouteProposalGroups as RouteProposalGroups reads it.
     */
    byte[] proposals(City city, ZhanZhanSearchParam p) throws IOException {
        // a point named after a station comes without coordinates: the station's
        double[] start = point(city, p.getStartPointName(), p.getStartPointLat(), p.getStartPointLng());
        double[] end = point(city, p.getEndPointName(), p.getEndPointLat(), p.getEndPointLng());
        if (start == null || end == null) {
            return null;
        }
        double sLat = start[0], sLng = start[1], eLat = end[0], eLng = end[1];
        List<Plan> plans = new ArrayList<Plan>();
        List<Ride> firsts = new ArrayList<Ride>(), lasts = new ArrayList<Ride>();
        for (Line line : city.lines) {
            for (String uod : new String[]{"1", "2"}) {
                List<Stop> stops = stops(line, uod);
                for (int i = 0; i < stops.size(); i++) {
                    Stop s = stops.get(i);
                    if (distance(sLat, sLng, s.lat, s.lng) <= WALK) {
                        Ride r = new Ride();
                        r.line = line;
                        r.uod = uod;
                        r.stops = stops;
                        r.up = i;
                        firsts.add(r);
                    }
                    if (distance(eLat, eLng, s.lat, s.lng) <= WALK) {
                        Ride r = new Ride();
                        r.line = line;
                        r.uod = uod;
                        r.stops = stops;
                        r.down = i;
                        lasts.add(r);
                    }
                }
            }
        }
        for (Ride f : firsts) {
            Stop up = f.stops.get(f.up);
            for (Ride l : lasts) {
                Stop down = l.stops.get(l.down);
                if (f.line == l.line && f.uod.equals(l.uod)) {
                    if (f.up < l.down) {
                        Ride r = ride(f, l.down);
                        Plan plan = new Plan();
                        plan.rides.add(r);
                        plan.startWalk = distance(sLat, sLng, up.lat, up.lng);
                        plan.endWalk = distance(eLat, eLng, down.lat, down.lng);
                        plans.add(plan);
                    }
                    continue;
                }
                // one transfer: off the first line at x, walk, on the last line at y
                for (int x = f.up + 1; x < f.stops.size(); x++) {
                    for (int y = 0; y < l.down; y++) {
                        Stop a = f.stops.get(x), b = l.stops.get(y);
                        double walk = distance(a.lat, a.lng, b.lat, b.lng);
                        if (walk <= TRANSFER_WALK && f.line != l.line) {
                            Plan plan = new Plan();
                            plan.rides.add(ride(f, x));
                            Ride second = ride(l, l.down);
                            second.up = y;
                            plan.rides.add(second);
                            plan.startWalk = distance(sLat, sLng, up.lat, up.lng);
                            plan.transferWalk = walk;
                            plan.endWalk = distance(eLat, eLng, down.lat, down.lng);
                            plans.add(plan);
                        }
                    }
                }
            }
        }
        Collections.sort(plans, new Comparator<Plan>() {
            @Override
            public int compare(Plan a, Plan b) {
                if (a.rides.size() != b.rides.size()) {
                    return a.rides.size() - b.rides.size();
                }
                return Double.compare(a.minutes(), b.minutes());
            }
        });
        // one plan for each series of lines
        List<Plan> kept = new ArrayList<Plan>();
        List<String> seen = new ArrayList<String>();
        for (Plan plan : plans) {
            StringBuilder key = new StringBuilder();
            for (Ride r : plan.rides) {
                key.append(r.line.name).append('/').append(r.uod).append(';');
            }
            // no plan much slower than the fastest of its kind
            boolean slow = false;
            for (Plan k : kept) {
                slow |= k.rides.size() == plan.rides.size() && plan.minutes() > 1.3 * k.minutes() + 5;
            }
            if (!seen.contains(key.toString()) && kept.size() < 8 && !slow) {
                seen.add(key.toString());
                kept.add(plan);
            }
        }
        if (kept.isEmpty()) {
            return null;
        }
        // RouteProposalGroups: comments, start and end names, their points, the groups of proposals
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("");
        out.writeUTF(p.getStartPointName());
        out.writeUTF(p.getEndPointName());
        out.writeDouble(sLat);
        out.writeDouble(sLng);
        out.writeDouble(eLat);
        out.writeDouble(eLng);
        out.writeInt(kept.size());
        for (Plan plan : kept) {
            out.writeInt(1);
            byte[] rp = proposal(city, p, plan, sLat, sLng, eLat, eLng);
            out.writeInt(rp.length);
            out.write(rp);
        }
        return bytes.toByteArray();
    }

    static double[] point(City city, String name, String lat, String lng) {
        if (lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty()) {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        }
        for (Stop s : allStops(city).values()) {
            if (s.name.equals(name)) {
                return new double[]{s.lat, s.lng};
            }
        }
        return null;
    }

    static Ride ride(Ride from, int down) {
        Ride r = new Ride();
        r.line = from.line;
        r.uod = from.uod;
        r.stops = from.stops;
        r.up = from.up;
        r.down = down;
        return r;
    }

    /** One RouteProposal, in the order RouteProposal.deserialize reads it */
    static byte[] proposal(City city, ZhanZhanSearchParam p, Plan plan, double sLat, double sLng, double eLat,
                           double eLng) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Ride first = plan.rides.get(0);
        Ride second = plan.rides.size() > 1 ? plan.rides.get(1) : null;
        double busMeters = 0, otherMinutes = 0;
        for (Ride r : plan.rides) {
            busMeters += r.meters();
            otherMinutes += r.line.headway / 2.0;
        }
        out.writeUTF(p.getStartPointName());
        out.writeDouble(sLat);
        out.writeDouble(sLng);
        out.writeUTF(p.getEndPointName());
        out.writeDouble(eLat);
        out.writeDouble(eLng);
        out.writeDouble(Math.round(plan.minutes()));
        out.writeDouble(otherMinutes);
        out.writeDouble(first.minutes());
        out.writeDouble(second == null ? 0 : second.minutes());
        out.writeDouble(plan.rides.get(plan.rides.size() - 1).minutes());
        out.writeDouble(Math.round(busMeters));
        out.writeDouble(Math.round(plan.startWalk + plan.transferWalk + plan.endWalk));
        out.writeDouble(Math.round(plan.startWalk));
        out.writeDouble(second == null ? 0 : Math.round(plan.transferWalk));
        out.writeDouble(0);
        out.writeDouble(Math.round(plan.endWalk));
        out.writeInt(plan.rides.size());
        for (Ride r : plan.rides) {
            byte[] b = segment(city, r).serialize();
            out.writeInt(b.length);
            out.write(b);
        }
        out.writeDouble(0);
        out.writeDouble(0);
        for (int i = 0; i < 2; i++) {
            byte[] b = new SubwayEntryBean().serialize();
            out.writeInt(b.length);
            out.write(b);
        }
        return bytes.toByteArray();
    }

    static RouteUpDownSimple segment(City city, Ride r) {
        RouteUpDownSimple s = new RouteUpDownSimple();
        Stop up = r.stops.get(r.up), down = r.stops.get(r.down);
        s.setRouteName(r.line.name);
        s.setUod(r.uod);
        s.setUpStationIndex(r.up);
        s.setDownStationIndex(r.down);
        s.setUpStationName(up.name);
        s.setUpStationLat(String.valueOf(up.lat));
        s.setUpStationLng(String.valueOf(up.lng));
        s.setDownStationName(down.name);
        s.setDownStationLat(String.valueOf(down.lat));
        s.setDownStationLng(String.valueOf(down.lng));
        s.setEndStationName(r.stops.get(r.stops.size() - 1).name);
        s.setNiheLength((int) Math.round(r.meters()));
        List<StationInfo> mid = new ArrayList<StationInfo>();
        List<PointDouble> points = new ArrayList<PointDouble>();
        for (int i = r.up; i <= r.down; i++) {
            Stop stop = r.stops.get(i);
            StationInfo si = new StationInfo();
            si.setStationName(stop.name);
            si.setLat(String.valueOf(stop.lat));
            si.setLng(String.valueOf(stop.lng));
            si.setNiheIndex(i - r.up);
            mid.add(si);
            PointDouble pd = new PointDouble();
            pd.lat = stop.lat;
            pd.lng = stop.lng;
            points.add(pd);
        }
        s.setMidStations(mid);
        s.setRouteNiHePointsUpDown(points);
        s.setRouteBean(routeBean(city, r.line));
        return s;
    }
}
