import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for the shop's SOAP web service (the .svc endpoints on the hosts), which is not
 * rebuilt here, and for the theme images its GetThemeImages links to (GET /themes/...). Answers are
 * worked out from each request and the data file (stubs/shop-data.properties).
 */
class ShopService implements HttpHandler {
	private static final Map<String, String> ORIENTATIONS = Map.of("1", "portrait", "2", "landscape");
	private static final String[] ADDRESS_REQUIRED = { "orderId", "emailId", "firstName", "zipCode", "addr1", "country" };
	private final Properties data;
	private final Path orders;

	ShopService(Properties data, Path orders) {
		this.data = data;
		this.orders = orders;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (ex.getRequestMethod().equals("POST") && path.endsWith(".svc")) {
			soap(ex);
		} else if (ex.getRequestMethod().equals("GET") && path.startsWith("/themes/")) {
			themeImage(ex, path.split("/"));
		} else {
			Stubs.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The operation is the first element in the Body, its parameters the elements inside it. */
	private void soap(HttpExchange ex) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
					.getDocumentElement();
			Element body = child(envelope, "Body");
			Element call = body == null ? null : child(body, null);
			if (call == null) {
				throw new IllegalArgumentException("no operation in the SOAP Body");
			}
			Map<String, String> p = new HashMap<>();
			for (Element e = child(call, null); e != null; e = next(e)) {
				p.put(e.getLocalName(), e.getTextContent().trim());
			}
			String op = call.getLocalName();
			String result = answer(ex, op, p);
			envelope(ex, 200, "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + result + "</" + op
					+ "Result></" + op + "Response>");
		} catch (Exception e) {
			envelope(ex, 500, "<s:Fault><faultcode>" + (e instanceof IOException ? "s:Server" : "s:Client")
					+ "</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></s:Fault>");
		}
	}

	/** The content of the Result element, already XML. */
	private String answer(HttpExchange ex, String op, Map<String, String> p) throws IOException {
		switch (op) {
		case "GetHomeCarouselText":
			return esc(need("carousel." + p.get("languageCode") + "." + p.get("productId")));
		case "DeliveryPageHeaderText":
			return esc(need("delivery.heading"));
		case "UploadMessageGet":
			return esc(data.getProperty("upload.message." + p.get("country"), need("upload.message.default")));
		case "DeliveryAddrSubmit":
			for (String key : ADDRESS_REQUIRED) {
				if (p.getOrDefault(key, "").isBlank()) {
					return "false";
				}
			}
			Properties address = new Properties();
			address.putAll(p);
			Files.createDirectories(orders);
			Path file = orders.resolve(p.get("orderId").replaceAll("[^A-Za-z0-9._-]", "_") + ".properties");
			try (Writer out = Files.newBufferedWriter(file)) {
				address.store(out, "delivery address of order " + p.get("orderId"));
			}
			System.out.println("delivery address stored in " + file);
			return "true";
		case "GetThemeImages":
			String orientation = ORIENTATIONS.get(p.get("productId"));
			if (orientation == null) {
				throw new IllegalArgumentException("productId must be 1 (portrait) or 2 (landscape)");
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			StringBuilder urls = new StringBuilder();
			for (String image : need("themes." + orientation).trim().split("\\s+")) {
				urls.append("<string>").append(esc("http://" + host + "/themes/" + orientation + "/" + image.split(":")[0]))
						.append("</string>");
			}
			return urls.toString();
		case "GetOrderPrice":
			return esc(price(p));
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	/** "amount currency": the product's base price, books adding a price per page above those included. */
	private String price(Map<String, String> p) {
		String currency = data.getProperty("currency." + p.getOrDefault("countryCode", "").trim().toUpperCase(),
				need("currency.default"));
		String[] list = need("price." + currency + "." + p.get("productType")).trim().split("\\s+");
		BigDecimal amount = new BigDecimal(list[0]);
		if (list.length == 3) {
			int pages;
			try {
				pages = Integer.parseInt(p.get("pageCount"));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("pageCount must be a whole number, not " + p.get("pageCount"));
			}
			int extra = Math.max(0, pages - Integer.parseInt(list[1]));
			amount = amount.add(new BigDecimal(list[2]).multiply(BigDecimal.valueOf(extra)));
		}
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + currency;
	}

	/** A solid-colour JPEG for /themes/orientation/name when the data file lists that name. */
	private void themeImage(HttpExchange ex, String[] path) throws IOException {
		String list = path.length == 4 ? data.getProperty("themes." + path[2]) : null;
		if (list != null) {
			for (String image : list.trim().split("\\s+")) {
				String[] nameColour = image.split(":");
				if (nameColour[0].equals(path[3])) {
					boolean portrait = path[2].equals("portrait");
					BufferedImage picture = new BufferedImage(portrait ? 120 : 180, portrait ? 180 : 120, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = picture.createGraphics();
					g.setColor(new Color(Integer.parseInt(nameColour[1], 16)));
					g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
					g.dispose();
					ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
					ImageIO.write(picture, "jpg", jpeg);
					Stubs.reply(ex, 200, "image/jpeg", jpeg.toByteArray());
					return;
				}
			}
		}
		Stubs.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private String need(String key) {
		String value = data.getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("no entry " + key + " in the shop data");
		}
		return value;
	}

	private void envelope(HttpExchange ex, int status, String body) throws IOException {
		Stubs.reply(ex, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** The first element child of parent with that local name (any name when null). */
	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element next(Element e) {
		for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
