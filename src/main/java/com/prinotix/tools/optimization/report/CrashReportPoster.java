/*
 * Sends a crash report as a form-encoded HTTP POST and logs the server's reply. postReport opens
 * the connection and, when it is HTTPS, gives it a new TLS socket factory. It then encodes every
 * map entry into one key=value&... body and writes it. Last, it reads the response line by line
 * into ReportLog.debug under the "ACRA" tag until the stream ends.
 */
package com.prinotix.tools.optimization.report;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

final class CrashReportPoster {

    /**
     * Keys and values must be Strings, since any other type raises ClassCastException at the casts
     * below. I/O and TLS setup failures propagate to the caller.
     */
    static void postReport(Map data, URL url) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        URLConnection connection = url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate validation applies
            sslContext.init(new KeyManager[0], null, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(socketFactory);
        }

        // Connecting and each read wait at most 3000 ms before throwing.
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        StringBuilder dataBuilder = new StringBuilder();
        Iterator iterator = data.keySet().iterator();

        while (iterator.hasNext()) {
            // The separator goes before every entry except the first, so {a="x y", b="1"} yields
            // "a=x+y&b=1", in the map's iteration order.
            if (dataBuilder.length() != 0) {
                dataBuilder.append('&');
            }

            String key = (String) iterator.next();
            dataBuilder.append(URLEncoder.encode(key, "UTF-8"));
            dataBuilder.append('=');
            dataBuilder.append(URLEncoder.encode((String) data.get(key), "UTF-8"));
        }

        // Enabling output before getOutputStream makes the HTTP request a POST that carries the
        // body.
        connection.setDoOutput(true);
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
        ReportLog.debug("ACRA", "Posting crash report data");
        writer.write(dataBuilder.toString());
        writer.flush();
        writer.close();
        ReportLog.debug("ACRA", "Reading response");
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

        while (true) {
            String line = reader.readLine();
            if (line == null) {
                reader.close();
                return;
            }

            ReportLog.debug("ACRA", line);
        }
    }
}
