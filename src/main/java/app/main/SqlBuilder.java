package app.main;

/**
 * Finishes SQL text that callers start in a StringBuilder.
 */
public final class SqlBuilder {

    /**
     * Appends value and tail to sql and returns the whole text.
     */
    public static String buildSql(StringBuilder sql, String value, String tail) {
        return sql.append(value).append(tail).toString();
    }

    public static String endSql(StringBuilder sql, String value, String tail) {
        return sql.append(value).append(tail).toString();
    }

    public static String join(String prefix, String value) {
        return prefix + value;
    }

    /**
     * A builder holding head, value and tail, for callers that go on appending.
     */
    public static StringBuilder startSql(String head, String value, String tail) {
        return new StringBuilder(head).append(value).append(tail);
    }
}
