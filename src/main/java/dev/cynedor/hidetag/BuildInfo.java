package dev.cynedor.hidetag;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads {@code hidetag-build.properties} from the plugin jar.
 */
public final class BuildInfo {

    private final int bstatsPluginId;
    private final String modrinthProjectSlug;
    private final boolean updateCheckerEnabled;

    private BuildInfo(int bstatsPluginId, String modrinthProjectSlug, boolean updateCheckerEnabled) {
        this.bstatsPluginId = bstatsPluginId;
        this.modrinthProjectSlug = modrinthProjectSlug;
        this.updateCheckerEnabled = updateCheckerEnabled;
    }

    /**
     * @return loaded metadata, or safe defaults if the resource is missing or unreadable
     */
    public static BuildInfo load() {
        try (InputStream in = BuildInfo.class.getClassLoader().getResourceAsStream("hidetag-build.properties")) {
            if (in == null) {
                // With no properties resource, metrics and update checks are both off. A file that
                // lacks the update key leaves the checker on instead.
                return new BuildInfo(0, "hide-name", false);
            }
            Properties props = new Properties();
            props.load(in);
            int id = parseInt(props.getProperty("bstats.plugin.id", "0"), 0);
            String slug = props.getProperty("modrinth.project.slug", "hide-name").trim();
            boolean enabled = Boolean.parseBoolean(props.getProperty("update.checker.enabled", "true"));
            // A blank slug falls back to "hide-name" so the API path and page link always carry a
            // slug.
            return new BuildInfo(id, slug.isEmpty() ? "hide-name" : slug, enabled);
        } catch (IOException ignored) {
            // A read failure gives the same all-off defaults as a missing resource.
            return new BuildInfo(0, "hide-name", false);
        }
    }

    /** @return bStats plugin id, or 0 if metrics should stay off */
    public int getBstatsPluginId() {
        return bstatsPluginId;
    }

    /** @return Modrinth project slug used in API and links */
    public String getModrinthProjectSlug() {
        return modrinthProjectSlug;
    }

    /** @return true if update checks should run */
    public boolean isUpdateCheckerEnabled() {
        return updateCheckerEnabled;
    }

    /**
     * Parses an integer, returning {@code fallback} when the text is not a number.
     */
    private static int parseInt(String raw, int fallback) {
        try {
            // Only a decimal int in int range parses, so overflow or text yields the fallback.
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
