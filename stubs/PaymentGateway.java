import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the payment gateway (https www.payments-host.example/paypal/paypal-api.php), a
 * billing service that is not rebuilt here. It takes no payment: every request is declined.
 */
class PaymentGateway implements HttpHandler {

	/** The order id in the posted JSON, still JSON-escaped so it can go back into JSON as is. */
	private static final Pattern DESC = Pattern.compile("\"DESC\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	public void handle(HttpExchange ex) throws IOException {
		Matcher m = DESC.matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String order = m.find() ? " for order " + m.group(1) : "";
		String json = "{\"ACK\":\"Failure\",\"L_SHORTMESSAGE0\":\"Payment not taken\",\"L_LONGMESSAGE0\":\"No payment was taken"
				+ order + ": this is a stand-in for the payment gateway and it declines every payment.\"}";
		Stubs.reply(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}
}
