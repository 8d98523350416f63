package oms.mmc.fortunetelling.measuringtools.name_lib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mmc.base.http.HttpListener;
import com.mmc.base.http.HttpResponse;
import com.mmc.base.http.error.HttpError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import oms.mmc.util.L;

/**
 * Requests to the name server. Every request posts the common params and its own fields as a form.
 * Each call runs on the caller's worker thread: jieming and qiming answer through the listener on the
 * main thread; the *Zip calls return the body, or "" on failure.
 */
public class ApiManager {

    /**
     * The name server's address, from the system property "name.server".
     */
    public static String BASE_URL = System.getProperty("name.server", "http://127.0.0.1:8765");

    private static final int TIMEOUT = 15000;

    private CommonParams params;
    private HttpListener<String> listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ApiManager(Context context, CommonParams params, HttpListener<String> listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * 解名：analysis of the family name in the params with this given name.
     */
    public void jieming(String given) {
        toListener("jieming", "given_name", given);
    }

    /**
     * 起名：the birth chart for naming.
     */
    public void qiming() {
        toListener("qiming");
    }

    /**
     * 自选：stroke combinations of the given name, grouped by score.
     */
    public String zixuanBiHuaListZip(int num, int index, String zi) {
        return sync("zixuan/bihua", "num", String.valueOf(num), "index", String.valueOf(index), "zi", zi);
    }

    /**
     * 自选：characters for the stroke combinations (bihualist) of one score.
     */
    public String zixuanWordResultZip(int num, int index, String zi, String bihualist, String fenshu) {
        return sync("zixuan/word", "num", String.valueOf(num), "index", String.valueOf(index), "zi", zi,
                "bihualist", bihualist, "fenshu", fenshu);
    }

    /**
     * 推荐：recommended names with their scores.
     */
    public String tuijianZip(int num, int index, String zi) {
        return sync("tuijian", "num", String.valueOf(num), "index", String.valueOf(index), "zi", zi);
    }

    private String sync(String path, String... fields) {
        try {
            return post(path, fields);
        } catch (IOException e) {
            L.d("网络 " + path + " 失败:" + e);
            return "";
        }
    }

    private void toListener(String path, String... fields) {
        try {
            final String body = post(path, fields);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(new HttpResponse<String>());
                    listener.onSuccess(body);
                    listener.onFinish();
                }
            });
        } catch (final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new HttpError(e));
                    listener.onFinish();
                }
            });
        }
    }

    private String post(String path, String... fields) throws IOException {
        String[] common = {"date_type", String.valueOf(params.dateType), "birthday", params.birthday,
                "family_name", params.family_name, "hour", params.hour, "sex", String.valueOf(params.sex)};
        StringBuilder form = new StringBuilder();
        for (String[] pairs : new String[][]{common, fields}) {
            for (int i = 0; i < pairs.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "/" + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The fields every request carries: birth date (yyyy-MM-dd) and hour (HH), date type (0 solar),
     * family name and sex (1 male).
     */
    public static class CommonParams {
        private int dateType;
        private String birthday;
        private String family_name;
        private String hour;
        private int sex;

        public void setDateType(int dateType) {
            this.dateType = dateType;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setFamily_name(String family_name) {
            this.family_name = family_name;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
