package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's Selector: which bean class to read, and one condition
 * "column op value" that DbUtils.findFirst applies with the value bound as a parameter.
 */
public class Selector {

    private final Class<?> entityType;

    private String column;

    private String operator;

    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Keeps only one condition, and a second call replaces it; xUtils 2's Selector also chains
     * and, or, orderBy and limit.
     */
    public Selector where(String column, String operator, Object value) {
        this.column = column;
        this.operator = operator;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getColumn() {
        return column;
    }

    public String getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }
}
