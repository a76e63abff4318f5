/*
 * An event whose action is fixed to "customevent" in the constructor, carrying a free-form name,
 * an id and a params map, each assigned through setters that return this.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class CustomEvent extends EventDataBase {
    private String name;

    public CustomEvent() {
        super.action = "customevent";
    }

    public String getName() {
        return name;
    }

    public CustomEvent setName(String name) {
        this.name = name;
        return this;
    }

    private String id;

    public String getId() {
        return id;
    }

    public CustomEvent setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * The override only narrows the return type, so a chain started on CustomEvent keeps its type.
     */
    @Override
    public CustomEvent setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
