package com.calterex.internal.mesh.client.impl;

import com.calterex.internal.mesh.client.api.model.ModelBase;

/**
 * Maps the model and message names of a REST action ("modelname", "messagename", e.g. "light"
 * and "set_level") to the simple name of the request class in the model package that holds it
 * (LightSetLevelRequest).
 */
public class ModelClassResolver {

    private static final String MODEL_PACKAGE = "com.calterex.internal.mesh.client.api.model.";

    /**
     * Returns "" when either name is missing or no request model of that name exists.
     */
    public static String resolveClassName(String modelName, String messageName) {
        if (modelName == null || messageName == null || modelName.isEmpty() || messageName.isEmpty()) {
            return "";
        }
        String className = toCamelCase(modelName) + toCamelCase(messageName) + "Request";
        try {
            Class<?> cls = Class.forName(MODEL_PACKAGE + className);
            return ModelBase.class.isAssignableFrom(cls) ? className : "";
        } catch (ClassNotFoundException e) {
            return "";
        }
    }

    /**
     * "set_level", "SetLevel" and "setLevel" all give "SetLevel".
     */
    private static String toCamelCase(String name) {
        StringBuilder sb = new StringBuilder();
        boolean upper = true;
        for (char c : name.toCharArray()) {
            if (c == '_' || c == ' ' || c == '-') {
                upper = true;
            } else if (Character.isLetterOrDigit(c)) {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
