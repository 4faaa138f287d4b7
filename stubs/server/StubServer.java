/*
 * Stand-in for the app's own servers (the bus servlet, the user centre and each module's API), which can't be had
 * here: one small HTTP server on 127.0.0.1, with one handler per server that the code names. Each handler keeps
 * its data in memory, seeded from the files in stubs/server/data, and computes each answer from the request.
 * The start and the tests start it; the code's own settings (the city server, each SDK's setTestUrl) point at it.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once, on a free port of 127.0.0.1, and returns its address, as http://127.0.0.1:port */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // one context a server: the path each handler answers under
            server.createContext("/union", new AdSsp());
            server.createContext("/pdd", new PddDsp());
            server.createContext("/statistic", new AdStatistic());
            // the reminder server of com.nordalix.remind.sdk: one handler for its four path roots
            RemindApi remindApi = new RemindApi();
            server.createContext("/remind", remindApi);
            server.createContext("/remind-off", remindApi);
            server.createContext("/blind-remind", remindApi);
            server.createContext("/custom-remind", remindApi);
            // the ride-code server of com.nordalix.buscode.sdk (adclean's /api/vip, /api/login, /api/userInfo are longer)
            server.createContext("/api", new BusCode());
            // the driver server of com.nordalix.buscode.driver.sdk: one handler for its paths
            for (String path : BusCodeDriver.PATHS) server.createContext(path, new BusCodeDriver());
            // the Qingdao ride-code server of qdt.ridecode, the bus-travel and weather servers of bustravel.sdk, and the
            // ad-free membership server of adclean.sdk (/api/vip and /api/userInfo, longer than buscode's /api)
            server.createContext("/qdt", new Qdt());
            server.createContext("/bus-travel", new BusTravel());
            server.createContext("/WxBusServer", new Weather());
            AdClean adClean = new AdClean();
            server.createContext("/api/vip", adClean);
            server.createContext("/api/userInfo", adClean);
            // the driver server of com.nordalix.valetdriving.sdk (its paths sit at the root; longer contexts win)
            for (String path : ValetDriving.PATHS) server.createContext(path, new ValetDriving());
            // the H5 portal and the service server of com.jalrimex.microbus.sdk
            server.createContext("/microbus-portal", new MicroBusPortal());
            server.createContext("/microbus-service", new MicroBusService());
            // the problem-report server of com.nordalix.feedback.sdk (one handler for its path roots) and its photo storage
            FeedbackApi feedbackApi = new FeedbackApi();
            for (String path : new String[]{"/question-type", "/question-element", "/search", "/ad-config", "/activity",
                    "/user-feedback"}) server.createContext(path, feedbackApi);
            server.createContext("/oos", new FeedbackOos());
            // the SIM transit-card wallet server of com.pelriro.sjwht (one address, the body's tag names the operation)
            server.createContext("/wht", new Sjwht());
            // the cloud-card platform of com.galnelin.hce.sdk (deposit payment issuing the card, trade sync)
            server.createContext("/vfc", new Vfc());
            // the bank's transaction server that com.garvenia.ccbsharedpursesdk calls (service not available here)
            server.createContext("/CCBIS", new CcbMain());
            // the bus servlet of HttpProcessor's numbered commands, under the city server's ServerDir
            server.createContext("/MyBusServer", new BusServlet());
            // the update server (CommonFunctions.UPDATE_SERVER): the version JSON read at every start
            server.createContext("/update", new UpdateServer());
            // the user centre of UniversalHttpUtil (its base address is the system property mybus.usercenter)
            server.createContext("/uc", new UserCenter());
            // the legacy login of the login screen's older option (RegisterActivity, system property mybus.legacylogin)
            server.createContext("/MyPhone", new LegacyLogin());
            // the national server (CommonFunctions.QuanGuo_Server): the news and ad lists
            server.createContext("/QuanGuo", new QuanGuo());
            // the departure timetable server (CommonFunctions.History_Dispature_Server)
            server.createContext("/Timetable", new Timetable());
            // the arrival-analysis page of the version JSON's shikebiao_fenxi (RouteInfoActivity's 到站分析 tab)
            server.createContext("/fenxi", new ArrivalAnalysis());
            // the custom-bus server of mybus.custombus (CommomFunctionsForCustombus.address, system property custombus.server)
            server.createContext("/CustomBus", new CustomBus());
            // the booking servers of mybus: charter (charteredcar), instant bus (instantBus), car reservation
            // (reservationcar), official car (gongwuyongche) and online booking (dbbc)
            server.createContext("/CustomBusBC", new CharteredCar());
            server.createContext("/CustomBusJS", new InstantBus());
            server.createContext("/reservation", new Reservation());
            server.createContext("/OfficialCarServer", new OfficialCar());
            server.createContext("/CarpoolServer", new Carpool());
            // the Jiangxi transit-card servers of mybus.ecard: recharge session, MAC2 and TAC, campaign, bound cards
            server.createContext("/jxecard", new JxECard());
            // the Taizhou cloud-card platforms of mybus.taizhouyunka (UrlAddress.TAIZHOU_BASE_URL and TAIZHOU_NEW_BASE_URL)
            server.createContext("/tzyunka", new TzYunka());
            // the Taizhou NFC-card recharge server of mybus.taizhouecard (system property tzecard.server)
            server.createContext("/MyBusPayTz", new TzECard());
            // the Wenzhou NFC-card recharge server of mybus.wenzhouecard (system property wzecard.server)
            server.createContext("/MyBusPayWz", new WzECard());
            // the Xianning NFC-card recharge server of mybus.xianningecard (system property xnecard.server)
            server.createContext("/MyBusPayXn", new XnECard());
            // the Baoshan NFC-card recharge server of mybus.baoshanecard (system property bsecard.server)
            server.createContext("/MyBusPayBs", new BsECard());
            // the internet-ticket server of mybus.internetticket (CommomFunctionsForInternetTicket.SERVICE_ADDRESS)
            server.createContext("/InternetTicket", new InternetTicket());
            // the line and driver evaluation server of mybus.evaluate (EvaluateActivity.EvaluateServerUrlPort)
            server.createContext("/evaluation", new Evaluation());
            // the my-card and shipping-address services of mybus.myecard (MyCardRetorfitUtil)
            server.createContext("/mycard", new MyCard());
            server.createContext("/mall", new MyCardAddress());
            // the Huzhou city-information and public-bike servers of mybus.huzhou
            server.createContext("/HuZhouInfo", new HuZhouInfo());
            server.createContext("/bike", new HuZhouBike());
            // the Taizhou public-bike server of mybus.taizhouecard (system property tzbike.server)
            server.createContext("/CustomBusManage", new TzBike());
            // the health-code registration server of mybus.healthcode (CommonfunctionForHealthCode.address)
            server.createContext("/TravelServer", new HealthCode());
            // the grain-gold reward server of mybus.guligold (UrlAddress.GULI_BASE_URL, MaintTabUtil's sign-in)
            GuLiGold guLiGold = new GuLiGold();
            server.createContext("/grain-gold", guLiGold);
            // and the Mine tab's count of it, from the app's API host (PersonalCenterFragment, system property mybus.api)
            server.createContext("/bus-app/grain-gold", guLiGold);
            // the outside picture host of the welfare-group page (FuLiQunActivity, system property mybus.bdstatic)
            server.createContext("/bdstatic", new PictureHost());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            // the PDD DSP's client is built once, at its first request: no run reaches the outside DSP
            com.nordalix.pddsdk.PddSdk.pddserver = url() + "/pdd/";
        }
        // UrlAddress, CommomFunctionsFor{TZ,WZ,XN,BS}ECard, MyCardRetorfitUtil and HuZhouBaseActivityNews read these
        // once, as they load (the Huzhou bike address at each request): set at every start, since each Robolectric
        // sandbox has its own server while the properties are the JVM's (no run calls the Baoshan default's fixed address)
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mybus.custombusjs", url() + "/CustomBusJS");
        System.setProperty("mybus.reservation", url() + "/reservation");
        System.setProperty("tzecard.server", host);
        System.setProperty("wzecard.server", host);
        System.setProperty("xnecard.server", host);
        System.setProperty("bsecard.server", host);
        System.setProperty("mycard.server", url() + "/mycard/");
        System.setProperty("mycard.address.server", url() + "/mall/");
        System.setProperty("huzhou.server", host);
        System.setProperty("huzhou.bike.server", host);
        System.setProperty("tzbike.server", host);
        // the Taizhou cloud card's code screen (taizhouyunka.CardCodeActivity) reads them as it opens
        System.setProperty("tzyunka.zsgj", url() + "/tzyunka/old");
        System.setProperty("tzyunka.tzcx", url() + "/tzyunka/old");
        // UrlAddress and MaintTabUtil read it as they load
        System.setProperty("mybus.guligold", url() + "/grain-gold");
        // PersonalCenterFragment's grain-gold count and FuLiQunActivity's picture read these at each request
        System.setProperty("mybus.api", url() + "/bus-app");
        System.setProperty("mybus.bdstatic", url() + "/bdstatic");
        // RegisterActivity's legacy login reads it at each login
        System.setProperty("mybus.legacylogin", url());
        return url();
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
