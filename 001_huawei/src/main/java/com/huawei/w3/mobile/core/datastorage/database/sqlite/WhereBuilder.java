package com.huawei.w3.mobile.core.datastorage.database.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The WHERE clause of a query: conditions "column op ?" joined with AND, their values bound as
 * arguments. {@link #expr} appends a caller's own SQL (e.g. an ORDER BY) unchanged.
 */
public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();

    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /**
     * @param op "=", "!=", "<", ">", "<=", ">=", "like"; a null value gives IS NULL / IS NOT NULL
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.appendCondition(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendCondition(clause.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder expr(String expr) {
        clause.append(' ').append(expr);
        return this;
    }

    /**
     * @return the clause text with "?" for each value
     */
    public String getClause() {
        return clause.toString();
    }

    /**
     * @return the values of the "?" in order, as SQLite arguments
     */
    public String[] getArgs() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toArg(args.get(i));
        }
        return result;
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            clause.append(' ').append(conj).append(' ');
        }
        clause.append('"').append(columnName).append('"');
        if (value == null) {
            clause.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        clause.append(' ').append(op).append(" ?");
        args.add(value);
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        } else if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        } else if (value instanceof Character) {
            return String.valueOf((int) (Character) value);
        }
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return getClause();
    }
}
