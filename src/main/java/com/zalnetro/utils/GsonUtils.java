/*
 * Parses JSON into a given class through one shared Gson. It is configured for lenient parsing,
 * complex map keys, pretty printing and no HTML escaping, and registers an extra adapter for
 * String.
 */
package com.zalnetro.utils;

public class GsonUtils {

    /**
     * 使用Gson将JSON字符串转换成JavaBean
     */
    public static <T> T fromJson(String jsonString, Class<T> cls) throws com.google.gson.JsonSyntaxException {
        // Returns null only if the static block did not build gson. A JsonSyntaxException from
        // Gson is passed straight to the caller.
        if (gson != null) {
            return gson.fromJson(jsonString, cls);
        } else {
            return null;
        }
    }

    /**
     * Static initializers run in text order. This null assignment therefore runs first and the
     * block below replaces it, whereas a block placed above this line would be undone by it.
     */
    private static com.google.gson.Gson gson = null;

    static {
        if (gson == null) {
            gson = new com.google.gson.GsonBuilder()
                    .setLenient()
                    .enableComplexMapKeySerialization()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .registerTypeAdapter(String.class, new StringTypeAdapter())
                    .create();

        }
    }
}
