package com.priberio.lib.decode.decode;

/**
 * 数据仓库基类
 */
public class BaseRepository {
}
