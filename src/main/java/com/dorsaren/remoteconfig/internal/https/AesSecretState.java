/*
 * Names the stages of the AES secret request: default, in progress, reply received, then success
 * or failure, each with a label and a number.
 */
package com.dorsaren.remoteconfig.internal.https;

/**
 * description ：AesSecret 的请求状态
 */
public enum AesSecretState {
    action_default ("默认状态",1),
    action_ing("请求中", 2),
    action_end ("请求结束",3),
    action_success ("获取成功", 4),
    action_fail ("获取失败",5);

    private int index;
    private String msg;

    AesSecretState(String msg,int index){
        this.index = index;
        this.msg = msg;
    }
}
