package com.peldevo.www.db;

/** A stored event: its row id, request headers and body. */
public class FTDDBDataModel {
    private int id;
    private String header;
    private String body;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
}
