/*
 * Serializable so a list of it can be stored inside PostDetailDataInfo; both fields stay null
 * until filled.
 */
package com.motan.client.bean;

import java.io.Serializable;

/**
 * 主题分类：名称与id
 */
public class PostThemeType implements Serializable {
    private String typeName;
    private String typeId;

    public String getTypeName() { return typeName; }
    public String getTypeId() { return typeId; }
}
