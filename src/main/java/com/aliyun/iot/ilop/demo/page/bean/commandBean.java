/*
 * Pairs a command's name with its content; the constructor leaves id at 0.
 */
package com.aliyun.iot.ilop.demo.page.bean;

public class commandBean {
    public String name;//指令名称
    public int id;
    public String cmd;//指令内容

    public commandBean(String name, String cmd) {
        this.name = name;
        this.cmd = cmd;
    }
}
