/*
 * Path and collection string helpers. pathJoin skips null or empty parts, turns backslashes into
 * slashes and puts exactly one '/' between joined parts.
 */
package com.fr.stable;

import java.util.Collection;

public class StableUtils {

    /**
     * Joins path parts with a single '/', e.g. ("update", "/a/", "b") gives "update/a/b".
     */
    public static String pathJoin(String... paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            if (StringUtils.isEmpty(path)) {
                continue;
            }
            String part = path.replace('\\', '/');
            if (sb.length() > 0) {
                // Leading slashes are stripped only from parts after the first, so ("/a", "/b")
                // gives "/a/b" and the first part keeps its leading slash.
                while (part.startsWith("/")) {
                    part = part.substring(1);
                }
                if (sb.charAt(sb.length() - 1) != '/') {
                    sb.append('/');
                }
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static String join(Collection<?> collection, String separator) {
        // A null collection gives the empty string instead of failing.
        return collection == null ? StringUtils.EMPTY : CommonUtils.join(collection.toArray(), separator);
    }
}
