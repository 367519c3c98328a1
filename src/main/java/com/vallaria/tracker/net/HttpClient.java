/*
 * Posts a JSON string to a tracker endpoint and turns the reply into an HttpResponse. The endpoint
 * methods and send, which RequestQueue uses, log the body and call post. post writes the body as
 * UTF-8, requires HTTP 200, reads the reply through readText (unzipping gzip) and hands it to
 * parseResponse. Failures leave as an HttpException whose ResultCode tells input, connection and
 * reply-parsing errors apart.
 */
package com.vallaria.tracker.net;

import com.vallaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {


    /**
     * InstallationUploadRequest treats a reply code of 0 from this call as success.
     */
    public static HttpResponse uploadInstallation(String content) throws HttpException {
        HttpLog.debug("HttpUtils", "HTTP -----> upload installation:" + content);
        return post("http://api-tracker.example/inst", content);
    }

    private static HttpResponse post(String url, String sendBody) throws HttpException {
        // An empty body fails with ERROR_INPUT before any connection is opened.
        if (StringUtils.isEmpty(sendBody))
            throw new HttpException(ResultCode.ERROR_INPUT, "do post empty input");
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            // Timeouts surface as IOException and therefore as ERROR_NET_CONNECT.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(40 * 1000);
            connection.connect();
            HttpLog.debug("HttpUtils", "----> build post connection url:" + url);
            byte[] buffer = new byte[10 * 1024];
            int len;
            OutputStream outputStream = connection.getOutputStream();
            InputStream inputStream = new ByteArrayInputStream(sendBody.getBytes("UTF-8"));
            // Copies in chunks of 10240 bytes: a 25600-byte body takes writes of 10240, 10240 and
            // 5120.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
            //get response
            int responseCode = connection.getResponseCode();
            HttpLog.debug("HttpUtils", "<---- build post connection response code:" + responseCode);
            // Every status other than 200, other 2xx codes included, becomes an IOException, so
            // callers see ERROR_NET_CONNECT rather than a server error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                HttpLog.error("HttpUtils", "<---- build post connection response code:" + responseCode);
                // With no error body getErrorStream returns null, and readBytes turns that into an
                // empty message.
                String msg = readText(connection.getErrorStream());
                HttpLog.error("HttpUtils", "<---- build post connection response:" + msg);
                throw new IOException("error msg:" + msg);
            }
            String result;
            String encoding = connection.getContentEncoding();
            // Only the exact lower-case value gzip is unzipped; any other value, or none, is read
            // as is.
            if ("gzip".equals(encoding)) {
                InputStream in = new GZIPInputStream(connection.getInputStream());
                result = readText(in);
            } else {
                //io error will throw IOException
                result = readText(connection.getInputStream());
            }
            HttpLog.debug("HttpUtils", "<----- response:" + result);


            return parseResponse(result);

        } catch (MalformedURLException e) {
            throw new HttpException(ResultCode.ERROR_NET_CONNECT, e);
        } catch (IOException e) {
            throw new HttpException(ResultCode.ERROR_NET_CONNECT, e);
        }
    }

    /**
     * Called by RequestQueue.execute; name only labels the log line.
     */
    public static HttpResponse send(String url, String sendBody, String name) throws HttpException {
        HttpLog.debug("HttpUtils", "HTTP ----->" + " " + name + ":" + sendBody);
        return post(url, sendBody);
    }

    /**
     * Turns CR and LF into spaces, then keeps the span from the first { to the last }, so
     * xx{"a":1} followed by a newline gives {"a":1}. A null stream or an empty body gives an empty
     * string.
     */
    public static String readText(InputStream in) throws IOException {
        byte[] buffer = readBytes(in);
        String result = new String(buffer, "UTF-8");
        if (!StringUtils.isEmpty(result)) {
            result = result.replaceAll("\\r", " ");
            result = result.replaceAll("\\n", " ");
            if (result.contains("{") && result.lastIndexOf("}") != -1) {
                result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
            }
            return result;
        } else {
            return "";
        }
    }

    /**
     * StatisticsUploadRequest reads only the reply code from this call.
     */
    public static HttpResponse uploadStatistics(String content) throws HttpException {
        HttpLog.debug("HttpUtils", "HTTP -----> upload statistics:" + content);
        return post("http://api-tracker.example/stat", content);
    }

    /**
     * Reads to the end and closes the stream; a null stream yields an empty array instead of an
     * exception.
     */
    private static byte[] readBytes(InputStream inputStream) throws IOException {
        byte[] byteArray;
        if (inputStream != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[10 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            byteArray = outputStream.toByteArray();
            outputStream.close();
            inputStream.close();
        } else {
            byteArray = new byte[0];
        }
        return byteArray;
    }


    public static HttpResponse downloadAdStrategy(String content) throws HttpException {
        HttpLog.debug("HttpUtils", "HTTP -----> download ad strategy:" + content);
        return post("http://api-tracker.example/adst", content);
    }

    /**
     * code and msg are required, so a reply lacking either, or text that is not a JSON object such
     * as an empty string, fails with ERROR_OUTPUT; data stays null when absent or not an object.
     */
    private static HttpResponse parseResponse(String response) throws HttpException {
        try {
            JSONObject root = new JSONObject(response);
            HttpResponse httpResponse = new HttpResponse();
            httpResponse.code = root.getInt("code");
            httpResponse.msg = root.getString("msg");
            httpResponse.data = root.optJSONObject("data");
            return httpResponse;
        } catch (JSONException e) {
            HttpLog.error("HttpUtils", "HTTP <----- response1:" + response);
            throw new HttpException(ResultCode.ERROR_OUTPUT, e);
        }
    }
}
