package dev.cynedor.hidetag;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Compares the running plugin version to the latest version number published on Modrinth.
 * Runs asynchronously so the server thread is not blocked by the request.
 */
public final class ModrinthUpdateChecker {

    /**
     * A regex is used instead of a JSON parser. The first match is taken, which with limit=1 is
     * the only returned row.
     */
    private static final Pattern VERSION_NUMBER = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");

    private ModrinthUpdateChecker() {}

    /**
     * Triggers an async fetch; logs to console only when a strictly newer version exists.
     *
     * @param plugin running plugin instance
     * @param buildInfo build metadata (enabled flag + Modrinth slug)
     * @param currentVersion local plugin version
     */
    public static void checkAsync(JavaPlugin plugin, BuildInfo buildInfo, String currentVersion) {
        if (!buildInfo.isUpdateCheckerEnabled()) {
            return;
        }
        String slug = buildInfo.getModrinthProjectSlug();
        // The network call runs off the main thread, and every exception is swallowed inside the
        // task.
        AsyncRunner.run(plugin, () -> {
            try {
                String latest = fetchLatestVersionNumber(slug);
                if (latest == null) {
                    return;
                }
                if (!isNewerThan(latest, currentVersion)) {
                    return;
                }
                String page = "https://modrinth.com/plugin/" + slug;
                // The log line is sent back to the global scheduler rather than written from the
                // async thread.
                SchedulerShim.runGlobal(plugin, () -> plugin.getLogger().info(
                        "A newer release is available on Modrinth: " + latest + " (running " + currentVersion + ") — " + page));
            } catch (Exception ignored) {
                // Best-effort only — never break the server for an update ping.
            }
        });
    }

    /**
     * Loads the first Modrinth version row and extracts {@code version_number}.
     *
     * @param slug Modrinth project slug
     * @return the version string, or null on a non-2xx response or when parsing fails
     */
    private static String fetchLatestVersionNumber(String slug) throws Exception {
        // The system property overrides the API base URL. The path is appended with a leading
        // slash, so the base should have no trailing slash.
        String endpoint = System.getProperty("hidetag.modrinth.api", "https://api.modrinth.com") + "/v2/project/" + slug + "/version?limit=1";
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        // The 8-second timeouts bound how long the async thread can wait on Modrinth.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("User-Agent", "HideTag/ModrinthUpdateCheck (https://modrinth.com/plugin/" + slug + ")");
        // getResponseCode sends the request. Any non-2xx code returns null without reading a body.
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode >= 300) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Newlines are dropped when joining lines; the pattern still matches because a
                // value is a single JSON string.
                body.append(line);
            }
        } finally {
            connection.disconnect();
        }
        Matcher matcher = VERSION_NUMBER.matcher(body.toString());
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Strict numeric-ish comparison for semver-like strings (e.g. {@code 1.1.15} vs {@code 1.1.14}).
     *
     * @param candidate latest remote version
     * @param baseline locally installed version
     * @return true when {@code candidate} is greater than {@code baseline}
     */
    static boolean isNewerThan(String candidate, String baseline) {
        if (candidate == null || baseline == null) {
            return false;
        }
        candidate = sanitize(candidate);
        baseline = sanitize(baseline);
        // Equality is checked after the suffix is stripped, so "1.2-beta" against "1.2" is not
        // newer.
        if (candidate.equals(baseline)) {
            return false;
        }
        // Compare dot-separated numeric segments left-to-right; missing segments count as 0.
        int[] ca = segments(candidate);
        int[] ba = segments(baseline);
        // For example, "1.2" vs "1.1.9" gives [1,2] vs [1,1,9]; index 1 has 2 > 1, so true. "1.2"
        // vs "1.2.0" pads to 0 and gives false.
        int length = Math.max(ca.length, ba.length);
        for (int index = 0; index < length; index++) {
            int cv = index < ca.length ? ca[index] : 0;
            int bv = index < ba.length ? ba[index] : 0;
            if (cv != bv) {
                return cv > bv;
            }
        }
        return false;
    }

    /**
     * Strips pre-release / build suffixes from a Modrinth {@code version_number} string.
     *
     * @param raw raw tag or version string
     * @return trimmed text before the first {@code -}
     */
    private static String sanitize(String raw) {
        String trimmed = raw.trim();
        // Everything from the first '-' is dropped, so "1.2.0-rc1" compares as "1.2.0" and never
        // counts as newer than its release.
        int cut = trimmed.indexOf('-');
        return cut >= 0 ? trimmed.substring(0, cut) : trimmed;
    }

    /**
     * Splits a dotted version string into integer segments (non-numeric segments become 0).
     *
     * @param value sanitized version string
     * @return segments for lexicographic numeric comparison
     */
    private static int[] segments(String value) {
        // The dot is escaped because split takes a regex. An empty string yields one token, which
        // becomes [0].
        String[] tokens = value.split("\\.");
        int[] parsed = new int[tokens.length];
        for (int index = 0; index < tokens.length; index++) {
            parsed[index] = parseSegment(tokens[index]);
        }
        return parsed;
    }

    /**
     * Parses the leading digit run of a version segment (e.g. {@code 15-rc1} -> {@code 15}).
     *
     * @param token one dot-separated token
     * @return parsed integer, or 0 when no digits are present
     */
    private static int parseSegment(String token) {
        StringBuilder digits = new StringBuilder();
        for (int index = 0; index < token.length(); index++) {
            char ch = token.charAt(index);
            // Parsing stops at the first non-digit: "15rc" gives 15, and "v2" gives 0 because it
            // starts with no digit.
            if (ch < '0' || ch > '9') {
                break;
            }
            digits.append(ch);
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            // A digit run too long for an int falls back to 0.
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
}
