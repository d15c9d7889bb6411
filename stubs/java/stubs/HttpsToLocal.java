/*
 * Stand-in route to Facebook's servers, which are not rebuilt here: the Facebook SDK's https calls
 * (fixed to graph.facebook.com) are opened on the local stand-in GameService instead, keeping their
 * path and query. The port is read from the system property "stubs.port" at each connection.
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;

public final class HttpsToLocal {

	private HttpsToLocal() {
	}

	/** Once per JVM: test classes may be loaded several times, the URL handler factory only once. */
	public static synchronized void install() {
		if (System.getProperty("stubs.https") == null) {
			System.setProperty("stubs.https", "installed");
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					URL local = new URL("http://127.0.0.1:" + System.getProperty("stubs.port") + u.getFile());
					return new Connection(u, (HttpURLConnection) local.openConnection());
				}
			} : null);
		}
	}

	/** Passes everything on, but streams in chunks only when there is a body, as the JDK demands. */
	static class Connection extends HttpURLConnection {
		private final HttpURLConnection inner;
		private int chunkLength = -1;

		Connection(URL url, HttpURLConnection inner) {
			super(url);
			this.inner = inner;
		}

		@Override
		public void setChunkedStreamingMode(int chunklen) {
			chunkLength = chunklen;
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			if (chunkLength >= 0) {
				inner.setChunkedStreamingMode(chunkLength);
			}
			return inner.getOutputStream();
		}

		@Override
		public void connect() throws IOException {
			inner.connect();
		}

		@Override
		public void disconnect() {
			inner.disconnect();
		}

		@Override
		public boolean usingProxy() {
			return false;
		}

		@Override
		public void setRequestMethod(String method) throws java.net.ProtocolException {
			inner.setRequestMethod(method);
		}

		@Override
		public String getRequestMethod() {
			return inner.getRequestMethod();
		}

		@Override
		public void setRequestProperty(String key, String value) {
			inner.setRequestProperty(key, value);
		}

		@Override
		public void addRequestProperty(String key, String value) {
			inner.addRequestProperty(key, value);
		}

		@Override
		public String getRequestProperty(String key) {
			return inner.getRequestProperty(key);
		}

		@Override
		public void setDoOutput(boolean dooutput) {
			inner.setDoOutput(dooutput);
		}

		@Override
		public boolean getDoOutput() {
			return inner.getDoOutput();
		}

		@Override
		public void setUseCaches(boolean usecaches) {
			inner.setUseCaches(usecaches);
		}

		@Override
		public void setConnectTimeout(int timeout) {
			inner.setConnectTimeout(timeout);
		}

		@Override
		public void setReadTimeout(int timeout) {
			inner.setReadTimeout(timeout);
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return inner.getInputStream();
		}

		@Override
		public InputStream getErrorStream() {
			return inner.getErrorStream();
		}

		@Override
		public int getResponseCode() throws IOException {
			return inner.getResponseCode();
		}

		@Override
		public String getResponseMessage() throws IOException {
			return inner.getResponseMessage();
		}

		@Override
		public String getHeaderField(String name) {
			return inner.getHeaderField(name);
		}

		@Override
		public String getHeaderField(int n) {
			return inner.getHeaderField(n);
		}

		@Override
		public String getHeaderFieldKey(int n) {
			return inner.getHeaderFieldKey(n);
		}

		@Override
		public Map<String, List<String>> getHeaderFields() {
			return inner.getHeaderFields();
		}

		@Override
		public String getContentType() {
			return inner.getContentType();
		}

		@Override
		public int getContentLength() {
			return inner.getContentLength();
		}
	}
}
