// Stand-in for the Bukkit/Paper server API, not the real server.
package org.bukkit;

/** Chat colours; each one's text is its colour code. */
public enum ChatColor {
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), WHITE('f'), YELLOW('e'), GREEN('a'), RED('c');

    private final String code;

    ChatColor(char code) {
        this.code = "\u00a7" + code;
    }

    @Override
    public String toString() {
        return code;
    }

    /** @return {@code text} without colour codes */
    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
