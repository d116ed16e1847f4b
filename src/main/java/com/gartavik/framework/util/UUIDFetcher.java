package com.gartavik.framework.util;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Looks names up in the account profile service: one POST of the names as a JSON array, answered
 * with the id and name of each account it knows. Unknown names are left out of the map. The
 * service's address is the quake.profiles_url system property, by default the public service.
 */
public class UUIDFetcher implements Callable<Map<String, UUID>> {

    private static final String PROFILES_URL = "https://api.mojang.com/profiles/minecraft";

    private List<String> names;

    public UUIDFetcher(List<String> names) {
        this.names = names;
    }

    @Override
    public Map<String, UUID> call() throws Exception {
        // The quake.profiles_url property sends the request to another service. With the property
        // unset, the public address is used.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("quake.profiles_url", PROFILES_URL)).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        // Must be set before getOutputStream, or the connection refuses to send a body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(names).getBytes(StandardCharsets.UTF_8));
        }

        Map<String, UUID> uuids = new HashMap<>();
        // Reading an answer with an error status throws IOException, so call() fails instead of
        // returning a partial map.
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Each entry is keyed by the name as the service spells it, which can differ in case
            // from the name that was asked for.
            for (Profile profile : new Gson().fromJson(in, Profile[].class)) {
                // The service sends ids as 32 digits with no hyphens. The regex regroups them
                // 8-4-4-4-12 into the 36-character form UUID.fromString accepts.
                uuids.put(profile.name, UUID.fromString(profile.id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")));
            }
        }
        return uuids;
    }

    private static class Profile {
        private String id;
        private String name;
    }

}
