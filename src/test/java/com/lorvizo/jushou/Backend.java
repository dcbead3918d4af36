package com.lorvizo.jushou;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: calls the server stand-in directly, to make the users and data a job starts from.
 */
public class Backend {
    private final String url;

    Backend(String url) {
        this.url = url;
    }

    /** A user who has sent all three registration steps: {id, token, ry_token}. */
    public String[] user(String phone, String name, String idNumber) throws Exception {
        JSONObject reg = call(null, "auth/register", "phone", phone, "password", "pw" + phone).getJSONObject("data");
        String token = reg.getString("token");
        call(token, "user/update_v2", "name", name, "id_number", idNumber, "school_id", "1", "enrol_time", "2024",
                "major", "数学", "province_id", "1", "city_id", "1");
        call(token, "user/head_v2", "pic_head", "@head.png", "pic_auth", "@auth.png");
        return new String[]{reg.getString("id"), token, reg.getString("ry_token")};
    }

    /**
     * POSTs the name/value pairs (a value "@name" sends a small file part), or GETs when there are
     * none and the path has a query; answers the server's JSON.
     */
    public JSONObject call(String token, String path, String... pairs) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url + path).openConnection();
        if (token != null) conn.setRequestProperty("AUTH-TOKEN", token);
        if (pairs.length > 0) {
            String boundary = "----jushou";
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                for (int i = 0; i < pairs.length; i += 2) {
                    boolean file = pairs[i + 1].startsWith("@");
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\""
                            + (file ? "; filename=\"" + pairs[i + 1].substring(1) + "\"\r\nContent-Type: image/png" : "")
                            + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(file ? new byte[]{(byte) 0x89, 'P', 'N', 'G'} : pairs[i + 1].getBytes(StandardCharsets.UTF_8));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new JSONObject(body.toString("UTF-8"));
        }
    }

    static String query(String key, String value) throws Exception {
        return key + "=" + URLEncoder.encode(value, "UTF-8");
    }
}
