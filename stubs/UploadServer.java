import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stands in for the upload server (https upload.example/photostorezips/pdfcreate2.php). It takes
 * the order's zip from a multipart/form-data POST, checks that it is a zip holding books.xml and
 * keeps it in its folder. The PDF renderer behind the real server is not rebuilt: no PDF is made.
 * Answers 200 "success", or 400 "failure: reason".
 */
class UploadServer implements HttpHandler {
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private final Path folder;

	UploadServer(Path folder) {
		this.folder = folder;
	}

	public void handle(HttpExchange ex) throws IOException {
		// ISO-8859-1 maps each byte to one char, so the file's bytes survive the string handling.
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		try {
			Path kept = store(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body);
			System.out.println("upload kept in " + kept);
			Stubs.reply(ex, 200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			Stubs.reply(ex, 400, "text/plain; charset=utf-8", ("failure: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Keeps the first file part of the form when it is a zip holding books.xml. */
	private Path store(String type, String body) throws IOException {
		int b = type.indexOf("boundary=");
		if (!type.startsWith("multipart/form-data") || b < 0) {
			throw new IllegalArgumentException("expected multipart/form-data");
		}
		String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = FILENAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!m.find() || !part.endsWith("\r\n")) {
				continue;
			}
			byte[] zip = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			boolean entries = false, books = false;
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					entries = true;
					books |= e.getName().equals("books.xml") || e.getName().endsWith("/books.xml");
				}
			} catch (IOException e) {
				throw new IllegalArgumentException("the file is not a valid zip (" + e.getMessage() + ")");
			}
			if (!entries) {
				throw new IllegalArgumentException("the file is not a zip or is empty");
			}
			if (!books) {
				throw new IllegalArgumentException("the zip holds no books.xml");
			}
			String name = m.group(1).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
			if (name.replace(".", "").isEmpty()) {
				name = "upload.zip";
			}
			Files.createDirectories(folder);
			return Files.write(folder.resolve(name), zip);
		}
		throw new IllegalArgumentException("no file part in the form");
	}
}
