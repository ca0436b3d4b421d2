/*
 * Keeps every setting in one in-memory JsonObject mirrored to configurations.json under the home
 * directory. initialize loads the file into memory, get turns a stored element back into the
 * requested type with Gson, and set replaces the element and rewrites the whole file. All three
 * are synchronized on the singleton, so reads and writes of the shared object never interleave.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configurações do agente, gravadas em JSON num arquivo sob o home.
 */
public class ConfigurationSevice {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationSevice.class);
    private static final ConfigurationSevice INSTANCE = new ConfigurationSevice();

    private final Gson gson = new Gson();
    private JsonObject values = new JsonObject();

    private ConfigurationSevice() {
    }

    public static ConfigurationSevice getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize() {
        // Reset first, so a missing or unreadable file leaves an empty set rather than earlier
        // values.
        values = new JsonObject();
        File file = getFile();
        if (file.exists()) {
            try {
                // A file whose JSON is not an object makes getAsJsonObject throw at runtime; that
                // is caught below and values stays empty.
                values = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("Falha ao carregar as configurações", ex);
            }
        }
    }

    synchronized <T> T get(String name, Class<T> type) {
        JsonElement value = values.get(name);
        return value != null ? gson.fromJson(value, type) : null;
    }

    synchronized void set(String name, Object value) {
        values.add(name, gson.toJsonTree(value));
        try {
            // A failed write is only logged. The value stays in memory but is lost at the next
            // initialize.
            Files.write(getFile().toPath(), gson.toJson(values).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            LOGGER.error("Falha ao gravar as configurações", ex);
        }
    }

    private File getFile() {
        return new File(Constants.getHome(), "configurations.json");
    }

}
