/*
 * Part of the stand-in for the app's servers (see StubServer): the arrival-analysis page that the version JSON's
 * "shikebiao_fenxi" names (the 到站分析 tab of RouteInfoActivity). The page asks the app's bridge (window.MyBus) for
 * the city and the line direction and station it is opened for, and loads their analysis from here (cityCode,
 * routeNumber, upperOrDown, stationOrder): from bus.json, how often the line leaves, how long its buses take from
 * the first station to that one, and when the next ones reach it by the plan.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ArrivalAnalysis extends Handler {

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>到站分析</title></head>"
            + "<body><div id=\"fenxi\">到站分析加载中</div><script>"
            + "var r = JSON.parse(MyBus.getRouteInfo()), x = new XMLHttpRequest();"
            + "x.open('GET', location.pathname + '?cityCode=' + encodeURIComponent(MyBus.getCityCode())"
            + " + '&routeNumber=' + encodeURIComponent(r.routeNumber) + '&upperOrDown=' + r.upperOrDown"
            + " + '&stationOrder=' + r.stationOrder);"
            + "x.onload = function () { document.getElementById('fenxi').innerHTML = x.responseText; };"
            + "x.send();</script></body></html>";

    private final BusServlet buses = new BusServlet();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        if (!params.containsKey("routeNumber")) {
            return PAGE;
        }
        BusServlet.City city = buses.city(String.valueOf(params.get("cityCode")));
        BusServlet.Line line = city == null ? null : BusServlet.line(city, params.get("routeNumber"));
        if (line == null) {
            return "<p>暂无该线路的到站分析</p>";
        }
        List<BusServlet.Stop> stops = BusServlet.stops(line, "2".equals(params.get("upperOrDown")) ? "2" : "1");
        int at = 0;
        try {
            at = Math.min(Math.max(Integer.parseInt(params.get("stationOrder")) - 1, 0), stops.size() - 1);
        } catch (NumberFormatException e) {
            // no waiting station: the first one
        }
        // a bus leaves every headway minutes from the first to the last time and takes minutes a station
        int way = at * line.minutes, now = BusServlet.secondOfDay(System.currentTimeMillis()) / 60;
        StringBuilder next = new StringBuilder();
        int last = Timetable.minutes(line.end) + way;
        for (int t = Timetable.minutes(line.begin) + way, n = 0; t <= last && n < 3; t += line.headway) {
            if (t >= now) {
                next.append(n++ > 0 ? "、" : "").append(String.format(Locale.ROOT, "%02d:%02d", t / 60 % 24, t % 60));
            }
        }
        return "<h3>" + line.name + " 开往" + stops.get(stops.size() - 1).name + " · " + stops.get(at).name + "</h3>"
                + "<p>每" + line.headway + "分钟一班（" + line.begin + "-" + line.end + "）</p>"
                + "<p>从" + stops.get(0).name + "到本站约" + way + "分钟（" + at + "站）</p>"
                + "<p>本站接下来的到站：" + (next.length() == 0 ? "今日已无" : next) + "</p>";
    }

    @Override
    protected String contentType(String path) {
        return "text/html;charset=utf-8";
    }
}
