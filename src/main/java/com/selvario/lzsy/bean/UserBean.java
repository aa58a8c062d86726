package com.selvario.lzsy.bean;

/**
 * 用户数据
 */
public class UserBean {
}
