// Stand-in for the app's server (every https://*.example/app/... URL), which can't be had: a small
// working server on the JDK's HttpServer. It answers by the path's last part alone, keeps what the
// app sends in Store and serves received files back under its own base as /files/<name>.
package com.norvotec.tacha.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a loopback HTTP server on the JDK's HttpServer that answers the app's calls from an
 * in-memory Store, which is built from the seed on first use and again on reset. Each request is
 * parsed by Req into one flat field map from the query, a form, a JSON body or multipart parts.
 * Uploaded files are written to the temp directory made by start, so start must run before any
 * upload, and they are passed on as URLs under the base as /files/<name>. Routing runs under the
 * class lock and picks the handler by the path's last segment alone; names in AUTHED first need a
 * session from `key` or `token`, and without one they answer code 0002. An unknown name answers
 * 404 with code 0404, a runtime exception in parsing or routing answers code 0500, and every JSON
 * answer is a map of code and remark, plus data when there is any, with lists paged by `page` and
 * `rows` (defaults 1 and 20).
 */
public class TachaServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static String base;
    private static File filesDir;
    private static Store store;
    private static int fileCount;
    private static final List<String> AUTHED = List.of("list.do", "add.do", "addIdleWorkshop.do", "listCompany.do",
            "addCompany.do", "getPreChemical.do", "addPreChemical.do", "get.do", "mytask.do", "getpartitionarea.do");

    /** Starts on the loopback port (0: a free one) and returns "http://127.0.0.1:PORT"; when already running, returns that base. */
    public static synchronized String start(int port) {
        if (server != null) return base;
        try {
            store();
            filesDir = Files.createTempDirectory("tacha-files").toFile();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", TachaServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            return base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized Store store() {
        if (store == null) reset();
        return store;
    }

    /** Back to the seed: drops sessions and everything the app sent (saved files stay on disk). */
    public static synchronized void reset() {
        store = Store.seed();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8093));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        if (path.startsWith("/files/")) {
            File f = new File(filesDir, path.substring(7));
            out = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            status = f.isFile() ? 200 : 404;
            type = URLConnection.guessContentTypeFromName(f.getName());
            if (type == null) type = "application/octet-stream";
        } else {
            Object answer;
            try {
                Req r = new Req(ex);
                synchronized (TachaServer.class) {
                    answer = route(path.substring(path.lastIndexOf('/') + 1), r);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = fail("0500", String.valueOf(e));
            }
            if (answer == null) {
                status = 404;
                answer = fail("0404", "无此接口：" + path);
            }
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static Object route(String name, Req r) {
        Store s = store();
        Map<String, String> p = r.p, rec = new LinkedHashMap<>(p), u;
        rec.remove("key");
        rec.remove("token");
        switch (name) {
            case "appLogins.do": {
                u = s.find(s.users, "userName", p.get("username"));
                if (u == null || !u.get("password").equals(p.get("password"))) return fail("0001", "用户名或密码错误");
                Map<String, String> data = new LinkedHashMap<>(u);
                data.remove("password");
                data.put("type", u.get("workType"));
                Map<String, Object> m = ok("", data);
                m.put("type", u.get("type"));
                m.put("remark", s.login(u.get("userName")));
                m.put("remark1", String.valueOf(System.currentTimeMillis()));
                return m;
            }
            case "appResetPassword.do":
                u = s.find(s.users, "userName", p.get("name"));
                if (u == null || !u.get("idCard").equalsIgnoreCase(String.valueOf(p.get("id_card")))) return fail("0001", "登录账号或身份证号码错误");
                u.put("password", "123456");
                return ok("密码已重置为123456", null);
            case "appUpdatePassword.do":
                u = s.find(s.users, "userName", p.get("username"));
                if (u == null || !u.get("password").equals(p.get("password"))) return fail("0001", "原密码错误");
                u.put("password", p.get("newpassword"));
                return ok("修改成功", null);
            case "appUploadOpinion.do":
                u = s.user(p.containsKey("key") ? p.get("key") : p.get("token"));
                if (u != null) rec.put("userId", u.get("id"));
                rec.put("createTime", now());
                s.opinions.add(rec);
                return ok("提交成功", null);
            case "getByDangerType.do":
                return page(s.where(s.surveys, "dangerId", p.get("id")), p);
            case "report.do": // houseInvestigation/report.do
                u = s.find(s.users, "id", p.get("authManagerId"));
                return addSurvey(s, rec, u, r.files.get("image"), null, p.get("fkDangerId"));
            case "submit.do": { // accepttask/submit.do
                Map<String, String> task = s.find(s.tasks, "aid", p.get("aid"));
                if (task == null) return fail("0001", "任务不存在");
                task.putAll(rec);
                task.put("imagePath", join(r.files.get("image")));
                task.put("videoPath", join(r.files.get("video")));
                return ok("提交成功", null);
            }
            case "uploadplantdiscern.do":
                if (r.files.containsKey("file")) rec.put("file", join(r.files.get("file")));
                rec.put("createTime", now());
                s.plants.add(rec);
                return ok("上报成功", null);
        }
        // the rest need the session: `key`, or `token` in cf/get.do's JSON body
        if (!AUTHED.contains(name)) return null;
        u = s.user(p.containsKey("key") ? p.get("key") : p.get("token"));
        if (u == null) return fail("0002", "登录已失效，请重新登录");
        switch (name) {
            case "list.do": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> m : s.where(s.places, "type", p.get("type"))) {
                    if (!m.getOrDefault("name", "").contains(p.getOrDefault("name", ""))) continue;
                    Map<String, String> row = new LinkedHashMap<>(m);
                    for (Map<String, String> w : s.where(s.surveys, "dangerId", m.get("id"))) {
                        if (w.get("createTime").compareTo(row.getOrDefault("newDate", "")) > 0) row.put("newDate", w.get("createTime"));
                    }
                    rows.add(row);
                }
                return page(rows, p);
            }
            case "add.do": // dangerPlace/add.do
                return save(s, s.places, rec, null);
            case "addIdleWorkshop.do":
                return addSurvey(s, rec, u, r.files.get("img"), r.files.get("video"), p.get("dangerId"));
            case "listCompany.do": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> m : s.where(s.companies, null, null)) {
                    if (m.getOrDefault("comName", "").contains(p.getOrDefault("keyword", ""))) rows.add(m);
                }
                return page(rows, p);
            }
            case "addCompany.do":
                // the edit screen reads the contact number back as `phone`
                rec.put("phone", p.get("telephone"));
                return save(s, s.companies, rec, "date");
            case "getPreChemical.do":
                return page(s.where(s.chemicals, "companyId", p.get("companyId")), p);
            case "addPreChemical.do":
                if (rec.getOrDefault("reportName", "").isEmpty()) rec.put("reportName", u.get("name"));
                rec.put("image", join(r.files.get("image")));
                rec.put("video", join(r.files.get("video")));
                return save(s, s.chemicals, rec, "date");
            case "get.do": { // cf/get.do
                List<Map<String, String>> rows = s.where(s.configs, "configType", p.get("configType"));
                Collections.reverse(rows);
                return page(rows, p);
            }
            case "mytask.do": // surveytask/mytask.do
                return page(s.where(s.tasks, "userId", u.get("id")), p);
            case "getpartitionarea.do": { // surveytask/getpartitionarea.do
                Map<String, String> area = s.find(s.areas, "userId", u.get("id"));
                return area == null ? fail("0001", "暂无责任区域") : ok("", area);
            }
        }
        return null;
    }

    // a survey of a place (addIdleWorkshop.do) or a house (report.do), listed by getByDangerType.do
    private static Object addSurvey(Store s, Map<String, String> rec, Map<String, String> u, List<String> img, List<String> video, String dangerId) {
        rec.put("dangerId", dangerId);
        rec.put("img", join(img));
        if (video != null) rec.put("video", join(video));
        rec.put("reportName", u == null ? "" : u.get("name"));
        rec.put("tasktime", now());
        return save(s, s.surveys, rec, "createTime");
    }

    // adds rec, or with an id of an existing row updates that row
    private static Object save(Store s, List<Map<String, String>> list, Map<String, String> rec, String dateKey) {
        Map<String, String> old = s.find(list, "id", rec.get("id"));
        if (old != null) {
            old.putAll(rec);
        } else {
            rec.put("id", s.nextId(list));
            if (dateKey != null) rec.put(dateKey, now());
            list.add(rec);
        }
        return ok("添加成功", null);
    }

    private static Map<String, Object> page(List<Map<String, String>> rows, Map<String, String> p) {
        long page = Long.parseLong(p.getOrDefault("page", "1")), size = Long.parseLong(p.getOrDefault("rows", "20"));
        int from = (int) Math.min(rows.size(), (page - 1) * size), to = (int) Math.min(rows.size(), from + size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows.subList(from, to));
        return ok("", data);
    }

    private static Map<String, Object> ok(String remark, Object data) {
        Map<String, Object> m = fail("0000", remark.isEmpty() ? "成功" : remark);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String code, String remark) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("remark", remark);
        return m;
    }

    private static String join(List<String> urls) {
        return urls == null ? "" : String.join(",", urls);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // one request's fields (query, url-encoded form, JSON body or multipart) and received files as URLs
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, List<String>> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/json") && body.length > 0) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (ct.startsWith("multipart/")) {
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) throws IOException {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int i = indexOf(body, delim, 0);
            while (i >= 0 && i + delim.length + 1 < body.length && body[i + delim.length] != '-') {
                int start = i + delim.length + 2, next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (fileName == null) {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    String saved = (++fileCount) + "_" + fileName.replaceAll("[^\\w.-]", "_");
                    Files.write(new File(filesDir, saved).toPath(), data);
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(base + "/files/" + saved);
                }
                i = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
