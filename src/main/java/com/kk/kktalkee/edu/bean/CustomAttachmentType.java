/*
 * Defines the int code 1 for a private chat attachment type.
 */
package com.kk.kktalkee.edu.bean;

public interface CustomAttachmentType {




    int privateChat = 1;


}
