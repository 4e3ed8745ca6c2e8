import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the servers the app talks to, which are not rebuilt here: the shop's SOAP web
 * service on 127.0.0.1:80 (ShopService), and on 127.0.0.1:443 the same service's .svc endpoints
 * (the delivery address goes there), the upload server (UploadServer) and the payment gateway
 * (PaymentGateway). Started by stubs/run with the data file and the
 * work folder (target/stubs, holding server.p12) as arguments.
 */
public class Stubs {

	public static void main(String[] args) throws Exception {
		Properties data = new Properties();
		try (Reader in = Files.newBufferedReader(Path.of(args[0]))) {
			data.load(in);
		}
		Path work = Path.of(args[1]).toAbsolutePath();

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", new ShopService(data, work.resolve("orders")));
		http.setExecutor(Executors.newCachedThreadPool());

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(work.resolve("server.p12"))) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/AppWebService/", new ShopService(data, work.resolve("orders")));
		https.createContext("/photostorezips/pdfcreate2.php", new UploadServer(work.resolve("uploads")));
		https.createContext("/paypal/paypal-api.php", new PaymentGateway());
		https.setExecutor(Executors.newCachedThreadPool());

		http.start();
		https.start();
		System.out.println("delivery addresses are stored in " + work.resolve("orders"));
		System.out.println("uploaded zips are kept in " + work.resolve("uploads") + " (no PDF is made: the renderer is not rebuilt)");
		System.out.println("listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
