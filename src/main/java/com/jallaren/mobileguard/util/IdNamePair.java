package com.jallaren.mobileguard.util;

/**
 * A file's kind: a numeric id with the MIME type name that goes with it.
 */
public class IdNamePair {
    private final int id;
    private final String typeName;

    public IdNamePair(int id, String typeName) {
        this.id = id;
        this.typeName = typeName;
    }

    public int getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
