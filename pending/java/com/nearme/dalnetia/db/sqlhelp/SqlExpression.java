/*
 * Builds parenthesised SQL condition text. Static factories either wrap one expression or join two
 * operands with a comparison operator or LIKE, and and/or append further clauses to the same
 * instance. Every factory ends in one of the two protected constructors, which hand a format
 * string and its arguments to SqlSnippet. Operands are inserted as given, so callers pass literals
 * already quoted and column names as they should appear.
 */
package com.nearme.dalnetia.db.sqlhelp;

/**
 * 表达式拆分。
 */
public class SqlExpression extends SqlSnippet {

    protected SqlExpression(String format, Object... args) {
        super(format, args);
    }

    protected SqlExpression(CharSequence condition) {
        super(condition);
    }

    /**
     * Wraps the text in one pair of parentheses, so a = 1 becomes (a = 1).
     */
    public static SqlExpression expression(CharSequence expression) {
        return new SqlExpression("(%s)", expression);
    }

    public static SqlExpression equal(CharSequence leftExpression, CharSequence rightExpression) {
        return expression(leftExpression, "=", rightExpression);
    }

    public static SqlExpression notEqual(CharSequence leftExpression, CharSequence rightExpression) {
        return expression(leftExpression, "<>", rightExpression);
    }

    public static SqlExpression isNull(CharSequence target) {
        return expression(target, "IS", "NULL");
    }

    public static SqlExpression isNotNull(CharSequence target) {
        return expression(target, "IS NOT", "NULL");
    }

    public static SqlExpression great(CharSequence leftExpression, CharSequence rightExpression) {
        return expression(leftExpression, ">", rightExpression);
    }

    public static SqlExpression greatAndEqual(CharSequence leftExpression, CharSequence rightExpression) {
        return expression(leftExpression, ">=", rightExpression);
    }

    public static SqlExpression low(CharSequence leftExpression, CharSequence rightExpression) {
        return expression(leftExpression, "<", rightExpression);
    }

    public static SqlExpression lowAndEqual(CharSequence leftExpression, CharSequence rightExpression) {
        return expression(leftExpression, "<=", rightExpression);
    }

    /**
     * Every comparison factory uses this form: equal("age", "18") gives (age = 18), and
     * isNull("x") gives (x IS NULL).
     */
    public static SqlExpression expression(CharSequence leftExpression, String mark, CharSequence rightExpression) {
        return new SqlExpression("(%s %s %s)", leftExpression, mark, rightExpression);
    }


    /**
     * likeAll("name", "'ab'") gives (name like '%ab%'), and the unquoted value ab gives the same
     * result.
     */
    public static SqlExpression likeAll(CharSequence leftExpression, CharSequence allRightExpression) {
        return expression(leftExpression, "like", likePattern(allRightExpression, "%", "%"));
    }

    public static SqlExpression likeStart(CharSequence leftExpression, CharSequence startRightExpression) {
        return expression(leftExpression, "like", likePattern(startRightExpression, "", "%"));
    }

    public static SqlExpression likeEnd(CharSequence leftExpression, CharSequence stopRightExpression) {
        return expression(leftExpression, "like", likePattern(stopRightExpression, "%", ""));
    }

    /**
     * Strips one pair of surrounding single quotes when the text has at least two characters, then
     * quotes it again with the wildcards inside the quotes. For a start match, both ab and 'ab'
     * therefore yield 'ab%'. A null value becomes the text null through String.valueOf.
     */
    private static String likePattern(CharSequence value, String prefix, String suffix) {
        String text = String.valueOf(value);
        if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'")) {
            text = text.substring(1, text.length() - 1);
        }
        return "'" + prefix + text + suffix + "'";
    }

    /**
     * Appends to this instance and returns it for chaining: equal("a", "1").and("b > 2") reads (a
     * = 1) AND (b > 2).
     */
    public SqlExpression and(CharSequence expression) {
        builder.append(" AND (").append(expression).append(")");
        return this;
    }

    public SqlExpression or(CharSequence expression) {
        builder.append(" OR (").append(expression).append(")");
        return this;
    }
}
