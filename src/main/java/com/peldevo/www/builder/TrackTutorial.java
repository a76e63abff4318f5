package com.peldevo.www.builder;

import java.util.Map;

/**
 * 引导事件，请务必记录步骤信息，并以 ‘tracktutorial’ 上传<br>
 * [_action] 固定为 ‘tracktutorial’<br>
 * ex.
 * <code>
 * TrackTutorial obj = new TrackTutorial();<br>obj.setXxx();
 * </code>
 */
public class TrackTutorial extends EventDataBase {

    /**
     * [type][必填]数据提交type，对应不同的漏斗
     */
    private String type;

    /**
     * [state][必填]数据状态（第一次触发，跳过，完成等)
     */
    private String state;

    /**
     * [userlevel][必填]触发时玩家等级
     */
    private String userlevel;

    /**
     * [levelid][无]关卡id
     */
    private String levelid;

    /**
     * [channel][可选]来源渠道
     */
    private String channel;

    /**
     * [abtest][可选]ab test group
     */
    private String abtest;

    /**
     * [times][可选]再触发?次时提交
     */
    private Integer times;

    /**
     * [userfrom][可选]该field需配合[times]使用，用于标记引导触发的来源
     */
    private String userfrom;


    public TrackTutorial() {
        // Fixed event name for this type; no setter changes it.
        this.action = "tracktutorial";
    }

    public String getType() {
        return type;
    }

    /**
     * [type][必填]数据提交type，对应不同的漏斗
     *
     * @param type 数据提交type
     */
    public TrackTutorial setType(String type) {
        this.type = type;
        return this;
    }

    public String getState() {
        return state;
    }

    /**
     * [state][必填]数据状态（第一次触发，跳过，完成等)
     *
     * @param state 数据状态
     */
    public TrackTutorial setState(String state) {
        this.state = state;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * [channel][可选]来源渠道
     *
     * @param channel 来源渠道
     */
    public TrackTutorial setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getLevelid() {
        return levelid;
    }

    /**
     * [levelid][无]类型是游戏内操作才需要填入对应的LEVELID
     *
     * @param levelid 关卡id
     */
    public TrackTutorial setLevelid(String levelid) {
        // Only needed for in-game operation types; nothing here enforces that.
        this.levelid = levelid;
        return this;
    }

    public String getUserlevel() {
        return userlevel;
    }

    /**
     * [userlevel][必填]触发时玩家等级 不为空
     *
     * @param userlevel 玩家等级
     */
    public TrackTutorial setUserlevel(String userlevel) {
        // A String, and "not empty" is not enforced here; any value, including null, is stored.
        this.userlevel = userlevel;
        return this;
    }

    public String getAbtest() {
        return abtest;
    }

    /**
     * [abtest][可选] ab test group
     *
     * @param abtest ab test group
     */
    public TrackTutorial setAbtest(String abtest) {
        this.abtest = abtest;
        return this;
    }

    public int getTimes() {
        // times is optional; reading it before setTimes returns 0.
        return times == null ? 0 : times;
    }

    /**
     * [times][可选]再触发?次时提交
     * @param times 次数
     */
    public TrackTutorial setTimes(int times) {
        this.times = times;
        return this;
    }

    public String getUserfrom() {
        return userfrom;
    }

    /**
     * [userfrom][可选]该field需配合[times]使用，用于标记引导触发的来源
     * @param userfrom 来源
     */
    public TrackTutorial setUserfrom(String userfrom) {
        // Meant to be used together with times; nothing here requires both to be set.
        this.userfrom = userfrom;
        return this;
    }

    @Override
    public TrackTutorial setParams(Map<String, Object> params) {
        // Returns TrackTutorial so chained setter calls stay typed.
        this.params = params;
        return this;
    }
}
