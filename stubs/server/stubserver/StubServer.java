package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the bank's Mobile API server: HTTPS on localhost with the self-signed certificate
 * of stubs/localhost.p12, state from stubs/seed.json. Each area registers its routes in its own
 * class (see AREAS).
 */
public class StubServer {
	public static final String KEYSTORE = "localhost.p12";
	public static final char[] KEYSTORE_PASSWORD = "godough".toCharArray();

	/** One per area of the app; each adds its routes to the router. */
	interface Area {
		void register(Router router, State state);
	}

	private static final Area[] AREAS = { new LaunchRoutes(), new LoginRoutes(), new UserRoutes(), new ShellRoutes(),
			new AccountsRoutes(), new TransfersRoutes(), new ACHRoutes(), new WiresRoutes(), new PaymentsRoutes(), new RdaRoutes(), new P2PRoutes(), new ZelleRoutes(), new CardsRoutes(), new LocationsRoutes(), new AlertsRoutes(), new PfmRoutes() };

	private final HttpsServer server;
	private ExecutorService executor;
	public final State state;

	public StubServer(int port, Path stubsDir) throws Exception {
		state = new State(stubsDir.resolve("seed.json"));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(stubsDir.resolve(KEYSTORE))) {
			ks.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		Router router = new Router(state);
		for (Area area : AREAS) {
			area.register(router, state);
		}
		server.createContext("/", router);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8443);
		StubServer stub = new StubServer(port, Paths.get(System.getProperty("stub.dir", "stubs")));
		stub.start();
		System.out.println("Stand-in Mobile API on https://localhost:" + stub.getPort());
	}
}
