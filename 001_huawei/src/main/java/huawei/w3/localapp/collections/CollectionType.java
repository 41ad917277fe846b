/*
 * Six bookmark kinds whose names valueOf and toTypeCode match against.
 */
package huawei.w3.localapp.collections;

/**
 * 类型
 */
public enum CollectionType {
    TEXT,PICTURE,AUDIO,VIDEO,NEWS,DOCUMENT
}
