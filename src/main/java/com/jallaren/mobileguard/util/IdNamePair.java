package com.jallaren.mobileguard.util;

/**
 * A file's kind: its MIME type name.
 */
public class IdNamePair {
    private final String typeName;

    public IdNamePair(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
