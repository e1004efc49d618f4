package com.rennonix.aldazo.main.model;

/**
 * 标记接口：实现类不参与混淆，以便Gson按字段名解析。
 */
public interface IGsonUnconfuse {

}
