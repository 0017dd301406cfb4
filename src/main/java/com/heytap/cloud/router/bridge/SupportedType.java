/*
 * Enumerates the value kinds an extra may carry. For each kind it records a lookup name, a method
 * name built as "put" plus that name, the Java parameter class, a fully qualified boxed class
 * name, and an optional TypeChecker. getSupportedType maps a type string to its constant without
 * regard to case and returns null when nothing matches. The last two constants have an empty class
 * name and instead carry a checker lambda that tests the runtime object.
 */
package com.heytap.cloud.router.bridge;

import android.os.Parcelable;

import router.handler.TypeChecker;

import java.io.Serializable;
import java.util.ArrayList;

public enum SupportedType {

    BOOLEAN("Boolean", boolean.class, "java.lang.Boolean", null),
    BYTE("Byte", byte.class, "java.lang.Byte", null),
    SHORT("Short", short.class, "java.lang.Short", null),
    INT("Int", int.class, "java.lang.Integer", null),
    LONG("Long", long.class, "java.lang.Long", null),
    FLOAT("Float", float.class, "java.lang.Float", null),
    DOUBLE("Double", double.class, "java.lang.Double", null),
    STRING("String", String.class, "java.lang.String", null),
    /**
     * paramType is the raw ArrayList class, so it says nothing about the element type being
     * String.
     */
    STRING_ARRAY_LIST("StringArrayList", ArrayList.class, "java.util.ArrayList", null),
    /**
     * The checker returns false for null and otherwise tests instanceof Parcelable. SERIALIZABLE
     * below does the same with Serializable.
     */
    PARCELABLE("Parcelable", Parcelable.class, "", o -> {
        if (o != null) {
            return o instanceof Parcelable;
        }
        return false;
    }),
    SERIALIZABLE("Serializable", Serializable.class, "", o -> {
        if (o != null) {
            return o instanceof Serializable;
        }
        return false;
    });

    private final String type;

    private final String callMethodName;

    private final Class<?> paramType;

    private final String className;

    private final TypeChecker typeChecker;

    SupportedType(String type, Class<?> paramType, String className, TypeChecker typeChecker) {
        this.type = type;
        // The derived name follows Bundle's put-method naming; for example, "Int" gives "putInt"
        // and "StringArrayList" gives "putStringArrayList".
        this.callMethodName = "put" + type;
        this.paramType = paramType;
        this.className = className;
        this.typeChecker = typeChecker;
    }

    /**
     * Scans all constants linearly with equalsIgnoreCase, so "int", "INT" and "Int" all give INT.
     * A null or unknown string matches nothing and returns null, which callers must handle.
     */
    public static SupportedType getSupportedType(String type) {
        SupportedType[] values = SupportedType.values();
        for (SupportedType supportedType : values) {
            if (supportedType.type.equalsIgnoreCase(type)) {
                return supportedType;
            }
        }
        return null;
    }

    public String getCallMethodName() {
        return callMethodName;
    }

    public String getClassName() {
        return className;
    }

    public Class<?> getParamType() {
        return paramType;
    }

    public String getType() {
        return type;
    }

    public TypeChecker getTypeChecker() {
        return typeChecker;
    }

    @Override
    public String toString() {
        // paramType.getName() gives "int" for primitives. Every constant passes a non-null class,
        // so this call does not throw.
        return "SupportedType{"
            + "type='" + type + '\''
            + ", callMethodName='" + callMethodName + '\''
            + ", paramType='" + paramType.getName() + '\''
            + ", className='" + className + '\''
            + ", typeChecker=" + typeChecker
            + '}';
    }
}
