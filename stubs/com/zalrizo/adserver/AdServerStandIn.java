/*
 * Stand-in for the ad server that SMAd asks, which can't be had here: a small HTTP server on the
 * loopback that notes and answers every request with the one ad it is given, in the form SMAd parses
 * (key&value pairs split by '|', each value Base64), or with an error reply. SMAd keeps its own
 * address; point the JVM's proxy at this server: http.proxyHost=127.0.0.1, http.proxyPort=getPort().
 */
package com.zalrizo.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import biz.source_code.base64Coder.Base64Coder;

public class AdServerStandIn {
	private final HttpServer server;
	private final List<URI> requests = Collections.synchronizedList(new ArrayList<URI>());

	/**
	 * Serves one enabled ad; image is the banner's image file.
	 */
	public AdServerStandIn(String title, String summary, String link, byte[] image) throws IOException {
		this("ad_enable&" + Base64Coder.encodeString("yes")
				+ "|ad_title&" + Base64Coder.encodeString(title)
				+ "|ad_summary&" + Base64Coder.encodeString(summary)
				+ "|ad_url&" + Base64Coder.encodeString(link)
				+ "|ad_image&" + new String(Base64Coder.encode(image)));
	}

	/**
	 * Answers every request with the given reply, such as an error code "ERR_..." .
	 */
	public AdServerStandIn(String reply) throws IOException {
		final byte[] body = reply.getBytes("UTF-8");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI());
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * The requests answered so far, in order.
	 */
	public List<URI> getRequests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}
}
