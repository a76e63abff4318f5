package com.dorsaren.remoteconfig.internal.db;

/**
 * One row of a config table: a module of a project, its JSON and version, and when it was updated.
 */
public class DbMode {
    private int id;
    private String project;
    private long time;
    private String module;
    private String json;
    private String version;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getProject() { return project; }
    public void setProject(String project) { this.project = project; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public String getJson() { return json; }
    public void setJson(String json) { this.json = json; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
