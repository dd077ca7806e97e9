package com.xh.home.model;

/**
 * 
 * 家长注册
 *
 */
public class ParentRegistResult extends AccountBaseResult{
}
