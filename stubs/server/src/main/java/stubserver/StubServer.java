package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's server on 127.0.0.1 (JDK HttpServer). Each feature has its handler; the
 * MEAP servlets (MEAPRESTServlet, MEAPRESTFreeServlet) are routed on their service= parameter. The
 * state starts from the data file (stubs/server/data/server.json) and lives in memory.
 * <pre>java stubserver.StubServer [port] [data file]</pre> (port 0 = any free port; prints the port).
 */
public final class StubServer {

    /** The SSO cookie that names a session. */
    static final String SESSION_COOKIE = "hwssot";

    static final String DEFAULT_DATA = "stubs/server/data/server.json";

    /** One feature's handling of a request. */
    interface Feature {
        void handle(Call call) throws IOException;
    }

    private final ServerData data;
    private final Map<String, Feature> servlets = new LinkedHashMap<>();
    private final Map<String, Feature> services = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() throws IOException {
        this(defaultData());
    }

    public StubServer(Path dataFile) throws IOException {
        data = new ServerData(dataFile);
        LoginHandler login = new LoginHandler(data);
        SecondFactorHandler secondFactor = new SecondFactorHandler(data);
        StoreHandler store = new StoreHandler(data);
        LogHandler logs = new LogHandler(data);
        PushHandler push = new PushHandler(data);
        servlets.put("/m/Service/LoginServlet", login);
        servlets.put("/m/Service/ContactServlet", login);
        servlets.put("/xmpp/auth", new ImHandler(data));
        servlets.put("/xmpp/command", new PubsubCommandHandler(data));
        servlets.put("/m/Service/GetSecondFactorServlet", secondFactor);
        servlets.put("/m/Service/VerifySecondFactorServlet", secondFactor);
        servlets.put("/m/Service/rest/mdm/checkMdm/", new MdmHandler(data));
        servlets.put("/m/Service/rest/suDoku/listStoreApps", store);
        servlets.put("/m/Service/rest/suDoku/checkVersions", store);
        servlets.put("/m/Service/rest/suDoku/", new BundleHandler(data));
        servlets.put("/m/Service/ClientDownloadServlet", new AppDownloadHandler(data));
        servlets.put("/m/Service/rest/policy/getUserPolicy", new PolicyHandler(data));
        VersionHandler version = new VersionHandler(data);
        servlets.put("/m/Service/VersionServlet", version);
        // ClientDownloadServlet: flag=1 is the client's own package (the upgrade), flag=0 the store's apps
        StubServer.Feature apps = servlets.get("/m/Service/ClientDownloadServlet");
        servlets.put("/m/Service/ClientDownloadServlet", call -> ("1".equals(call.param("flag")) ? version : apps).handle(call));
        servlets.put("/m/Service/ClientCrashLogServlet", logs);
        servlets.put("/m/Service/InfoServlet", new NewsHandler(data));
        servlets.put("/m/Service/POServlet", new PoHandler(data));
        servlets.put("/m/Service/ItonlineServlet", new FeedbackHandler(data));
        services.put("mservice", new BookmarkHandler(data));
        services.put("advPicture", new AdHandler(data));
        services.put("bus3", new BusHandler(data));
        services.put("mattend", new ClockHandler(data));
        HrHandler hr = new HrHandler(data);
        for (String name : new String[] {"HrPortalEss", "HrPortalEss_uat", "hrportal", "hrportal_1"}) {
            services.put(name, hr);
        }
        services.put("mcontact", logs);
        services.put("mcontactuat", logs);
        services.put("hwmessage", push);
        services.put("messagePool", push);
        servlets.put("/m/Service/RESTServlet", new TimesHandler(data));
        AttendanceHandler attendance = new AttendanceHandler(data);
        services.put("w3mbm", attendance);
        // mattend: part 005 encrypts its requests (clientParams=1); the host's clock-in does not
        StubServer.Feature clock = services.get("mattend");
        services.put("mattend", call -> ("1".equals(call.header("clientParams")) ? attendance : clock).handle(call));
        TodoHandler todo = new TodoHandler(data);
        servlets.put("/m/Service/W3TaskToDoServlet", todo);
        servlets.putIfAbsent("/m/Service/PersonServlet", todo);
        services.put("meflowapply", new ApplyHandler(data));
        MeapStoreHandler meapstore = new MeapStoreHandler(data);
        servlets.put("/m/Service/rest/applicationInfo/", meapstore);
        servlets.put("/m/Service/rest/comment/", meapstore);
        services.put("mstore", new OfficeHandler(data));
        services.put("hxlightapp", new LightAppHandler(data));
        PubsubHandler pubsub = new PubsubHandler(data);
        services.put("hxplatform", pubsub);
        services.put("hxplatform_uat", pubsub);
        services.put("w3-uniportal-comment", new CommentHandler(data));
        servlets.put("/restwap/weibo", new WeiboHandler(data));
        services.replaceAll((name, h) -> name.startsWith("mcontact") ? new DiscoverHandler(data, h) : h);
        services.replaceAll((name, h) -> name.startsWith("mcontact") ? new ContactHandler(data, h) : h);
        EdocHandler edoc = new EdocHandler(data);
        servlets.put("/edoc/", edoc);
        services.put("mchatToken", edoc);
        services.put("mchat", new ContactHandler(data, edoc));
        services.put("mchat_service", new MucHandler(data, services.get("mchat_service")));
        servlets.put("/xmpp/command", new OrgHandler(data, servlets.get("/xmpp/command")));
        services.replaceAll((name, h) -> name.startsWith("mcontact") ? new OrgHandler(data, h) : h);
    }

    /** The data file: stubs/server/data/server.json under the working directory or one of its parents. */
    static Path defaultData() throws IOException {
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve(DEFAULT_DATA);
            if (Files.isRegularFile(file)) {
                return file;
            }
        }
        throw new IOException(DEFAULT_DATA + " not found");
    }

    /** Starts listening on 127.0.0.1; port 0 takes any free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                Call call = new Call(exchange);
                ServerData.Session session = data.session(call);
                if (session == null) {
                    // the older framework signs in again without a cookie, encrypting with its device's last key
                    session = data.deviceSessions.get(String.valueOf(call.header("uuid")));
                }
                if ("1".equals(call.header("clientParams")) && session != null && session.aesKey != null) {
                    call.decrypt(session.aesKey);
                }
                Feature feature = route(call);
                if (feature == null) {
                    call.error(1404, "No such service: " + exchange.getRequestURI());
                } else {
                    feature.handle(call);
                }
            } catch (Exception e) {
                byte[] text = ("{\"errorInfo\":\"[9999]:" + e.getClass().getSimpleName() + "\"}").getBytes();
                exchange.sendResponseHeaders(500, text.length);
                exchange.getResponseBody().write(text);
            } finally {
                exchange.close();
            }
        });
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return port();
    }

    private Feature route(Call call) {
        if (call.path.endsWith("/MEAPRESTServlet") || call.path.endsWith("/MEAPRESTFreeServlet")) {
            String service = call.query.get("service");
            return service == null ? null : services.get(service);
        }
        for (Map.Entry<String, Feature> e : servlets.entrySet()) {
            if (call.path.equals(e.getKey()) || (e.getKey().endsWith("/") && call.path.startsWith(e.getKey()))) {
                return e.getValue();
            }
        }
        return null;
    }

    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The base URL the app's proxy setting takes: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public ServerData data() {
        return data;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = args.length > 1 ? new StubServer(Paths.get(args[1])) : new StubServer();
        System.out.println(stub.start(port));
        System.out.flush();
    }
}
