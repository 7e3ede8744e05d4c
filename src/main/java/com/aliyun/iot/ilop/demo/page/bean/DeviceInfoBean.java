package com.aliyun.iot.ilop.demo.page.bean;

/**
 * A device bound to the account, as /uc/listBindingByAccount lists it. Its one caller
 * (MainActivity.getDeviceInfoListByALi) only checks that the list parses, so no field is kept.
 */
public class DeviceInfoBean {
}
