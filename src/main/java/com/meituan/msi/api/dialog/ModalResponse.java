package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ModalResponse {
    public boolean confirm;
    public boolean cancel;
    public String content;
}
