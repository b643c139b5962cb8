// Stand-in for the app's server, which can't be had: the data it keeps in memory, started from
// seed.json (on the classpath). Every record is a map of strings, named as the app's beans read them.
package com.norvotec.tacha.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    // users: id, userName, password, type (account type), workType, idCard, expireTime and the profile
    // fields of the login answer; tasks: StepCheck rows with userId; places: types 1, 2 and 3 (houses);
    // surveys: surveys of places and houses by dangerId; chemicals: company surveys by companyId;
    // configs: questionnaire rows by configType; areas: responsibility areas by userId.
    public List<Map<String, String>> users, tasks, places, companies, surveys, chemicals, configs, areas,
            opinions, plants;
    // token -> user id
    public Map<String, String> tokens = new HashMap<>();

    static Store seed() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (value != null && value.equals(m.get(key))) return m;
        }
        return null;
    }

    // matching rows, newest first
    public List<Map<String, String>> where(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            if (key == null || (value != null && value.equals(m.get(key)))) out.add(0, m);
        }
        return out;
    }

    public Map<String, String> user(String token) {
        return token == null ? null : find(users, "id", tokens.get(token));
    }

    // a new session for that account, as appLogins.do gives it
    public String login(String userName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, find(users, "userName", userName).get("id"));
        return token;
    }

    String nextId(List<Map<String, String>> list) {
        int max = 0;
        for (Map<String, String> m : list) max = Math.max(max, Integer.parseInt(m.get("id")));
        return String.valueOf(max + 1);
    }
}
