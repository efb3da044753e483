/*
 * Shared schema for media tables: subclasses supply the table name and inherit one CREATE TABLE
 * statement with an autoincrement id, a two-character type code, a file path and a registration
 * date, all required.
 */
package com.norvilor.nurum.database;

/**
 * Base entity class when using Audio or Music
 */
public abstract class MediaEntity {
    public static final String COLUMN_NAME_MEDIA_ID    = "m_id";
    public static final String COLUMN_NAME_TYPECODE   = "type_code";
    public static final String COLUMN_NAME_FILEPATH   = "path";
    public static final String COLUMN_NAME_REGDATE    = "regdate";

    public abstract String getTableName();

    /**
     * An instance method, unlike the static builders of the other entities, because the table name
     * comes from the subclass.
     */
    public String genCreateSQL() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ")
                .append(getTableName())
                .append("( ")
                .append(COLUMN_NAME_MEDIA_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(COLUMN_NAME_TYPECODE).append(" CHAR(2) NOT NULL, ")
                .append(COLUMN_NAME_FILEPATH).append(" TEXT NOT NULL, ")
                .append(COLUMN_NAME_REGDATE).append(" TEXT NOT NULL ")
                .append(");");
        return builder.toString();
    }
}
