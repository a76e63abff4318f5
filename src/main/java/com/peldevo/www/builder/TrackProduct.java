/*
 * An event with the action "trackproduct" that describes a prop change. Strings cover type,
 * in-level, prop source, type, id, name and level, scene, level id, user level, unique id, source,
 * A/B test tag, top-level id, change event and item id. Prop counts and start and end times are
 * held in boxed wrappers that start null. Several fields are declared after the methods that use
 * them, which Java allows because declaration order does not limit field access inside methods.
 * Each setter returns this.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class TrackProduct extends EventDataBase {
    private String inlevel;
    private String propsource;
    private String proptype;
    private String propid;
    private String propname;
    /**
     * Declared among the strings but boxed as an Integer, so getPropnewnum works only after
     * setPropnewnum.
     */
    private Integer propnewnum;
    private String scene;
    private String levelid;
    private String userlevel;
    private String uniqueid;
    private String source;
    private String abtest;
    private String toplevelid;

    public TrackProduct() {
        super.action = "trackproduct";
    }

    /**
     * Reads the type field declared further down the class; field order does not matter for access
     * from methods.
     */
    public String getType() {
        return type;
    }

    public TrackProduct setType(String type) {
        this.type = type;
        return this;
    }

    public String getProptype() {
        return proptype;
    }

    public TrackProduct setProptype(String proptype) {
        this.proptype = proptype;
        return this;
    }

    public String getPropid() {
        return propid;
    }

    public TrackProduct setPropid(String propid) {
        this.propid = propid;
        return this;
    }

    public String getPropname() {
        return propname;
    }

    public TrackProduct setPropname(String propname) {
        this.propname = propname;
        return this;
    }

    /**
     * Holds the prop count, as distinct from propnewnum. It starts null like the other boxed
     * counts.
     */
    private Integer propnum;

    /**
     * Unboxes propnum to int, so setPropnum must run before this getter, or a NullPointerException
     * is thrown.
     */
    public int getPropnum() {
        return propnum;
    }

    public TrackProduct setPropnum(int propnum) {
        this.propnum = propnum;
        return this;
    }

    /**
     * Same rule: propnewnum is null until setPropnewnum, and reading it earlier throws when
     * unboxed.
     */
    public int getPropnewnum() {
        return propnewnum;
    }

    /**
     * 设置道具数量（购买/获取/使用后）
     *
     * @param propnewnum 道具数量（购买/获取/使用后）
     */
    public TrackProduct setPropnewnum(int propnewnum) {
        this.propnewnum = propnewnum;
        return this;
    }

    public String getScene() {
        return scene;
    }

    public TrackProduct setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public String getLevelid() {
        return levelid;
    }

    /**
     * @param levelid 如果为关卡内获得则填写该值，其他情况填空字符
     */
    public TrackProduct setLevelid(String levelid) {
        this.levelid = levelid;
        return this;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public TrackProduct setUserlevel(String userlevel) {
        this.userlevel = userlevel;
        return this;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public TrackProduct setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
        return this;
    }

    public String getSource() {
        return source;
    }

    /**
     * 针对道具里产出的元宝，统计该元宝的来源
     *
     * @param source 针对道具里产出的元宝，统计该元宝的来源
     */
    public TrackProduct setSource(String source) {
        this.source = source;
        return this;
    }

    public String getAbtest() {
        return abtest;
    }

    /**
     * @param abtest 记录用户进入的分组信息
     */
    public TrackProduct setAbtest(String abtest) {
        this.abtest = abtest;
        return this;
    }

    public String getToplevelid() {
        return toplevelid;
    }

    /**
     * 设置发放道具奖励事件发生时的最高等级ID
     *
     * @param toplevelid 填写玩家发放道具奖励事件发生时的最高等级ID
     */
    public TrackProduct setToplevelid(String toplevelid) {
        this.toplevelid = toplevelid;
        return this;
    }

    /**
     * Narrows the return type so that chains begun on TrackProduct stay typed.
     */
    @Override
    public TrackProduct setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    /**
     * The backing field for getType and setType near the top of the class.
     */
    private String type;

    public TrackProduct setInlevel(String inlevel) {
        this.inlevel = inlevel;
        return this;
    }

    public String getInlevel() {
        return inlevel;
    }


    /**
     * Declared apart from the other prop fields; it is reached only through getProplevel and
     * setProplevel.
     */
    private String proplevel;

    public String getProplevel() {
        return proplevel;
    }

    public TrackProduct setProplevel(String proplevel) {
        this.proplevel = proplevel;
        return this;
    }

    public String getPropsource() {
        return propsource;
    }

    public TrackProduct setPropsource(String propsource) {
        this.propsource = propsource;
        return this;
    }

    private Long propstarttime;
    private Long propendtime;
    private String changeevent;

    /**
     * Unboxes propstarttime, so call setPropstarttime first, or this throws a
     * NullPointerException.
     */
    public long getPropstarttime() {
        return propstarttime;
    }

    public TrackProduct setPropstarttime(long propstarttime) {
        this.propstarttime = propstarttime;
        return this;
    }

    /**
     * Same precondition: propendtime is a Long that starts null and must be set before it is read.
     */
    public long getPropendtime() {
        return propendtime;
    }

    /**
     * 设置道具结束使用时的时间戳（秒）
     *
     * @param propendtime 道具结束使用时的时间戳（秒）
     */
    public TrackProduct setPropendtime(long propendtime) {
        this.propendtime = propendtime;
        return this;
    }

    public String getChangeevent() {
        return changeevent;
    }

    /**
     * 设置道具改变方式
     *
     * @param changeevent 道具改变方式
     */
    public TrackProduct setChangeevent(String changeevent) {
        this.changeevent = changeevent;
        return this;
    }
    /**
     * Declared last and used only by its own getter and setter; no other event class in this
     * package has this field.
     */
    private String itemid;

    public String getItemid() {
        return itemid;
    }

    public TrackProduct setItemid(String itemid) {
        this.itemid = itemid;
        return this;
    }
}
