package com.huawei.mjet.widget.dialog;

/**
 * 能提供 MJet 对话框工厂的上下文（MJet 的基类 Activity 实现此接口）
 */
public interface IDialogContext {

    MPDialogFactory getDialogFactory();
}
