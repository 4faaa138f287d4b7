/*
 * Part of the stand-in for the app's servers (see StubServer): the departure timetable server of
 * CommonFunctions.History_Dispature_Server, which HistoricalMomentActivity asks for a line direction's planned
 * departures (form: cityCode, routeId, direction, showHistoryDepart). The timetable is computed from bus.json: a
 * bus leaves the direction's first station every headway minutes from the line's first to its last time, the
 * first and last marked as such; with showHistoryDepart 0 only those still to come. Answered as BusTimeListEntity
 * reads it: msg "1" and the list, or msg "0" for a line it does not know or that publishes no timetable.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Locale;
import java.util.Map;

public class Timetable extends Handler {

    private final BusServlet buses = new BusServlet();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        BusServlet.City city = buses.city(String.valueOf(params.get("cityCode")));
        String routeId = String.valueOf(params.get("routeId"));
        BusServlet.Line line = city == null || !routeId.matches("\\d{1,6}") ? null
                : BusServlet.line(city, Integer.parseInt(routeId));
        line = line == null || !line.timetable ? null : line;
        answer.addProperty("msg", line == null ? "0" : "1");
        if (line != null) {
            String direction = "2".equals(params.get("direction")) ? "2" : "1";
            int first = minutes(line.begin), last = minutes(line.end);
            int now = BusServlet.secondOfDay(System.currentTimeMillis()) / 60;
            boolean past = !"0".equals(params.get("showHistoryDepart"));
            for (int t = first; t <= last; t += line.headway) {
                if (!past && t < now) {
                    continue;
                }
                JsonObject departure = new JsonObject();
                departure.addProperty("routeId", routeId);
                departure.addProperty("direction", direction);
                departure.addProperty("departTime", String.format(Locale.ROOT, "%02d:%02d", t / 60, t % 60));
                departure.addProperty("notes", t == first ? "首班" : t + line.headway > last ? "末班" : "");
                list.add(departure);
            }
        }
        answer.add("list", list);
        return answer.toString();
    }

    static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
